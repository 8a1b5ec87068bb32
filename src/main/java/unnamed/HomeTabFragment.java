/*
 * Shows the home screen's category tabs over a pager and fades a title bar from a banner to solid
 * black as pages report scroll progress. Categories are read from a JSON cache in onCreate, so
 * initViews can build the pager at once. requestCategories then either builds the pager from the
 * server list or merges that list into the tabs already shown, falling back to a bundled asset
 * when nothing is cached. Tab labels are custom TextViews restyled from scrollOffset, currentPage
 * and lastPage. EventBus events can replace the list later, and each replacement is written back
 * to the cache.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.AllGameActivity;
import com.a15w.android.bean.HomeCategoryBean;
import com.a15w.android.bean.HomeContentBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.SeekBarViewPager;
import com.a15w.android.widget.cityselectview.FileUtil;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.squareup.picasso.Target;

public class HomeTabFragment extends ChannelFragment {
    private SeekBarViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Cleared and refilled in place, never reassigned, and the adapter is then told through
     * notifyDataSetChanged; the all-games screen and the tab labels read it too.
     */
    private List<HomeCategoryBean.ListBean> categories = new ArrayList<>();
    private List<Fragment> fragments;
    private HomeCategoryBean fetchedCategory;
    private HomeContentBean content;
    private HomeTabAdapter tabAdapter;
    /**
     * Last progress value from the adapter's ProgressListener; below 0.01 the title bar counts as
     * transparent and labels use the white style, otherwise the gray style over black.
     */
    private double scrollOffset;
    /**
     * Page whose label is currently styled as selected; updateSelectedTab resets this label before
     * styling the new one, so it is updated only after that call.
     */
    private int lastPage;
    /**
     * Page that onScrollOffset restyles as selected when the title bar state changes.
     */
    private int currentPage;
    private DisplayMetrics metrics;
    private float textSize15;
    private float textSize16;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private View cachedView;
    private HomeCategoryBean cachedCategory;
    /**
     * True once a category list is stored under cacheKey; it decides whether a server response is
     * merged into existing tabs or builds the pager, and stops loadCachedCategories from running
     * twice.
     */
    private boolean hasCachedData = false;
    private final String tabTag = "TabFragment1";
    private final String cacheKey = "tab_txt";
    private boolean cacheLoaded;
    private LinearLayout titleBar;
    private boolean titleOpaque;
    private ImageView allGameIcon;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a target
     * referenced nowhere else could be collected before the image arrives.
     */
    private Target tabIconTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so category events reach the fragment for
        // its whole lifetime, including while its view is gone.
        EventBus.getDefault().register(this);
        metrics = new DisplayMetrics();
        textSize15 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_15), metrics);
        textSize16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_16), metrics);

        // Runs before onCreateView so that initViews can build the pager straight from cached
        // categories without waiting for the network.
        loadCache();
    }

    private void loadCache() {
        // A missing or empty cache string leaves categories empty; the pager is then built only
        // when the request or the asset fallback supplies data.
        if (TextUtils.isEmpty(CacheUtil.getString(cacheKey))) {
            hasCachedData = false;
        } else {
            hasCachedData = true;
            cachedCategory = JsonUtils.fromJson(CacheUtil.getString(cacheKey), HomeCategoryBean.class);
            copyCachedCategories();
        }
    }

    /**
     * Appends rather than replaces, relying on categories still being empty, as it is on first
     * creation.
     */
    private void copyCachedCategories() {
        for (int i = 0; i<cachedCategory.getList().size(); i++) {
            categories.add(cachedCategory.getList().get(i));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // A view kept from an earlier pass is first detached from its old parent, since a view can
        // have only one parent; only a freshly inflated view starts a new server request.
        if (cachedView != null) {
            ViewParent vp = cachedView.getParent();
            if (null != vp && vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(cachedView);//self removing
            }
            view = cachedView;
        } else {
            view = inflater.inflate(R.layout.fragment_dynamic, null);
            initViews(view);
            requestCategories();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(tabTag);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(tabTag);
    }

    public void initViews(View view) {
        allGameIcon = (ImageView) view.findViewById(R.id.game_sort_img);
        allGameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until a category list has loaded; categories is always an
                // ArrayList, so the cast to Serializable holds.
                if (categories.size() > 0) {
                    Intent intent = new Intent(getActivity(), AllGameActivity.class);
                    intent.putExtra("games", (Serializable) categories);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_top_in, 0);
                }
            }
        });

        titleBar = (LinearLayout) view.findViewById(R.id.layout_select_title);
        viewPager = (SeekBarViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        fragments = new ArrayList<>();
        // With no cache the pager stays without an adapter until requestCategories or
        // loadCachedCategories calls setupViewPager.
        if (hasCachedData) {
            setupViewPager();
        }
    }

    private void setupViewPager() {
        // Scroll progress from the pages flows through this listener into onScrollOffset, which
        // drives the title bar fade and label styling.
        tabAdapter = new HomeTabAdapter(categories, getChildFragmentManager(), getActivity(), new ProgressListener() {
            @Override
            public void onProgress(double progress) {
                onScrollOffset(progress);
            }
        });
        viewPager.setAdapter(tabAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffSetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Analytics.onEvent(getActivity(), "dynamic_toptab");
                if (categories != null && categories.size()>0 && categories.get(position) != null)
                    Analytics.onEvent(getContext(), "dynamic_" + categories.get(position).getCategoryId());
                currentPage = position;
                // The label style follows the title bar: below 0.01 it is transparent over the
                // banner, so the white style is used; otherwise the gray style over black.
                if (scrollOffset < 0.01) {
                    updateSelectedTab(position, true);
                } else {
                    updateSelectedTab(position, false);
                }
                lastPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setupWithViewPager creates the tabs from the adapter, so setupTabs must follow it to
        // attach the custom label views.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
        viewPager.setCurrentItem(0);

        if (categories != null && categories.size()>0 && categories.get(0) != null)
            Analytics.onEvent(getContext(), "dynamic_" + categories.get(0).getCategoryId());
    }

    /**
     * Resets every label to the unselected look, then marks selectedPosition, so only one label
     * ends up bold at 16sp. The branches differ only in colour: white unselected labels over the
     * transparent bar, gray ones over the dark bar.
     */
    private void updateTabStyle(int selectedPosition, boolean isTransparent) {
        if (isTransparent) {
            updateAllTabs(isTransparent);
            TextView selectedTabText = (TextView)tabLayout.getTabAt(selectedPosition).getCustomView();
            if (selectedTabText != null) {
                selectedTabText.setTextColor(getResources().getColor(android.R.color.white));
                selectedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                selectedTabText.getPaint().setFakeBoldText(true);
            }
        } else {
            updateAllTabs(isTransparent);
            TextView selectedTabText = (TextView)tabLayout.getTabAt(selectedPosition).getCustomView();
            if (selectedTabText != null) {
                selectedTabText.setTextColor(getResources().getColor(R.color.white_ffffff));
                selectedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                selectedTabText.getPaint().setFakeBoldText(true);
            }
        }
    }

    /**
     * Touches only the previous and the new label instead of all tabs, so it relies on lastPage
     * being the only label styled as selected. A missing lastPage tab is skipped, but position
     * must have a tab.
     */
    private void updateSelectedTab(int position, boolean isTransparent) {
        if (isTransparent) {
            //restore last tab
            TabLayout.Tab lastTab = tabLayout.getTabAt(lastPage);
            TextView lastTabText = lastTab != null ? (TextView) lastTab.getCustomView() : null;
            if (lastTabText != null) {
                lastTabText.setTextColor(getResources().getColor(android.R.color.white));
                lastTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                lastTabText.getPaint().setFakeBoldText(false);
            }
            TextView selectedTabText = (TextView)tabLayout.getTabAt(position).getCustomView();
            if (selectedTabText != null) {
                selectedTabText.setTextColor(getResources().getColor(android.R.color.white));
                selectedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                selectedTabText.getPaint().setFakeBoldText(true);
            }
        } else {
            //restore last tab
            TabLayout.Tab lastTab = tabLayout.getTabAt(lastPage);
            TextView lastTabText = lastTab != null ? (TextView) lastTab.getCustomView() : null;
            if (lastTabText != null) {
                lastTabText.setTextColor(getResources().getColor(R.color.gray_999999));
                lastTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                lastTabText.getPaint().setFakeBoldText(false);
            }
            TextView selectedTabText = (TextView)tabLayout.getTabAt(position).getCustomView();
            if (selectedTabText != null) {
                selectedTabText.setTextColor(getResources().getColor(R.color.white_ffffff));
                selectedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                selectedTabText.getPaint().setFakeBoldText(true);
            }
        }
    }

    private void updateAllTabs(boolean isTransparent) {
        if (isTransparent) {
            for (int i = 0; i< tabLayout.getTabCount(); i++) {
                TextView tabTextView = (TextView)tabLayout.getTabAt(i).getCustomView();
                if (tabTextView != null) {
                    tabTextView.setTextColor(getResources().getColor(android.R.color.white));
                    tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tabTextView.getPaint().setFakeBoldText(false);
                }
            }
        } else {
            for (int i = 0; i< tabLayout.getTabCount(); i++) {
                TextView tabTextView = (TextView)tabLayout.getTabAt(i).getCustomView();
                if (tabTextView != null) {
                    tabTextView.setTextColor(getResources().getColor(R.color.gray_999999));
                    tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tabTextView.getPaint().setFakeBoldText(false);
                }
            }
        }
    }

    /**
     * Replaces each tab's default view with a TextView titled from the adapter. Tab 0 starts in
     * the selected style because setupViewPager then shows page 0, and all labels start white to
     * match the transparent bar at offset 0.
     */
    private void setupTabs() {
        for (int i = 0; i< tabLayout.getTabCount(); i++) {
            TextView tabText = new TextView(getActivity());
            tabText.setTextColor(getResources().getColor(android.R.color.white));


            if (i == 0) {
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);//first item is default selected tab text
                tabText.getPaint().setFakeBoldText(true);
            } else {
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tabText.getPaint().setFakeBoldText(false);
            }

            tabText.setText(viewPager.getAdapter().getPageTitle(i));
            tabLayout.getTabAt(i).setCustomView(tabText);
        }

        updateTabIcon();
    }

    /**
     * Maps progress to three title bar states. For example, 0.005 shows the banner with white
     * labels; 0.5 shows black at alpha (int)(255 * 0.5) = 127 with gray labels; 0.95 shows it
     * fully opaque and sets titleOpaque. titleOpaque changes only at the two ends, so in the
     * middle range it keeps its last value.
     */
    public void onScrollOffset(double offset) {
        scrollOffset = offset;
        if (offset < 0.01) {
            titleBar.setBackgroundResource(R.drawable.banner_top);
            titleOpaque = false;
            updateTabStyle(currentPage, true);
            allGameIcon.setImageResource(R.drawable.all_game_white);
        } else if (offset < 0.9) {
            updateTabStyle(currentPage, false);
            titleBar.setBackgroundColor(getResources().getColor(R.color.black_0e0e0e));
            // The alpha goes to the drawable that setBackgroundColor just created, so it must come
            // after that call.
            titleBar.getBackground().setAlpha((int) (255 * offset));
            allGameIcon.setImageResource(R.drawable.all_game_white);
        } else {
            updateTabStyle(currentPage, false);
            titleBar.setBackgroundColor(getResources().getColor(R.color.black_0e0e0e));
            titleBar.getBackground().setAlpha(255);
            titleOpaque = true;
            allGameIcon.setImageResource(R.drawable.all_game_white);
        }

        // The first tab's icon is requested again from Picasso on every progress callback.
        updateTabIcon();
    }

    /**
     * request categories from server
     */
    private void requestCategories() {
        // The service method is looked up by name through reflection; if the lookup fails, the
        // exception is only printed, no request is sent and no fallback runs.
        RequestApi api = new RequestApi<>(2, "");
        try {
            api.request(getActivity(), "", false,
                    RequestInterface.class, RequestInterface.class.getMethod("getHomeCategory"),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            fetchedCategory = (HomeCategoryBean) obj;
                            //check if data from server is valid
                            if (fetchedCategory == null) {
                                //invalid data
                                return;
                            }
                            // A null or empty list is ignored, and the tabs already shown stay as
                            // they are; with nothing shown, the bundled list is used.
                            if (fetchedCategory.getList() == null || fetchedCategory.getList().size() == 0) {
                                //invalid data
                                loadCachedCategories();
                                return;
                            }

                            // Merging matches categories by name, keeps the order of the tabs
                            // already shown and appends new server categories at the end.
                            if (hasCachedData) {
                                //compare first
                                List<HomeCategoryBean.ListBean> listBeen = new ArrayList<HomeCategoryBean.ListBean>();
                                listBeen.addAll(fetchedCategory.getList());
                                Map<String, HomeCategoryBean.ListBean> nameBeanMap = new HashMap<String, HomeCategoryBean.ListBean>();
                                List<String> collectedCategoryName = new ArrayList<String>();
                                for (HomeCategoryBean.ListBean bean : listBeen) {
                                    collectedCategoryName.add(bean.getCategoryName());
                                    nameBeanMap.put(bean.getCategoryName(), bean);
                                }
                                // lenth of data from server and local cached data is the same
                                // we need to check whether they are the same
                                if (listBeen.size() == categories.size()) {
                                    int i = 0;
                                    for (; i<categories.size(); i++) {
                                        //check every category, if one category is not in the list, break;
                                        if (!collectedCategoryName.contains(categories.get(i).getCategoryName())) {
                                            break;
                                        }
                                    }
                                    if (i == categories.size()) {
                                        //data from server and local data is the same, no more changes
                                        return;
                                    }
                                }

                                //data from server is different from local cached data. Update categories
                                List<HomeCategoryBean.ListBean> newCategoryList = new ArrayList<HomeCategoryBean.ListBean>();
                                // Example: shown [A,B,C], server [B,D,A]. C is dropped; A and B
                                // are kept in shown order as the shown bean objects, and their
                                // server beans are removed from listBeen; D is left and appended,
                                // giving [A,B,D]. If the server repeats a name, the map holds only
                                // the last bean with it, so the earlier duplicate stays and is
                                // appended.
                                for (HomeCategoryBean.ListBean bean : categories) {
                                    if (collectedCategoryName.contains(bean.getCategoryName())) {
                                        newCategoryList.add(bean);
                                        listBeen.remove(nameBeanMap.get(bean.getCategoryName()));
                                    }
                                }
                                for (HomeCategoryBean.ListBean leftBean : listBeen) {
                                    newCategoryList.add(leftBean);
                                }

                                setCategories(newCategoryList);
                                // Broadcast only after the tabs and the cache have been updated.
                                EventBus.getDefault().post(new CategoryList(newCategoryList));
                            } else { //hasCachedData == false
                                // First load with no cache: the server list becomes the tabs and
                                // is stored as the cache exactly as received.
                                categories.clear();
                                for (int i = 0; i<fetchedCategory.getList().size(); i++) {
                                    categories.add(fetchedCategory.getList().get(i));
                                }
                                setupViewPager();
                                CacheUtil.putString(cacheKey, JsonUtils.toJson(fetchedCategory));
                            }
                        }

                        @Override
                        public void onFailure(String message, int code) {
                            // On failure the bundled list is used only when nothing is cached;
                            // otherwise the tabs already shown stay.
                            loadCachedCategories();
                        }

                        @Override
                        public void onError() {
                            loadCachedCategories();
                        }
                    }, null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * load config categories when no data from server and no cached data
     * this is a backup plan
     */
    private void loadCachedCategories() {
        // Builds the tabs from the bundled tab.json and caches that text. Setting hasCachedData
        // afterwards makes this run at most once and makes a later successful response merge
        // instead of building a second pager. An empty asset changes nothing.
        if (!hasCachedData) {
            String configCategories = FileUtil.readAssets(getActivity(), "tab.json");
            if (StringUtils.isNotEmpty(configCategories)) {
                HomeCategoryBean bean = JsonUtils.fromJson(configCategories, HomeCategoryBean.class);
                categories.clear();
                for (int i = 0; i<bean.getList().size(); i++) {
                    categories.add(bean.getList().get(i));
                }
                setupViewPager();
                CacheUtil.putString(cacheKey, configCategories);
                hasCachedData = true;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(HomeCategoryHolder home) {
        if (home.getCategories() == null || home.getCategories().size() == 0) {
            return;
        }
        setCategories(home.getCategories());
    }

    @Subscribe
    public void onEventMainThread(CategoryState state) {
        if (state.getCategories() == null || state.getCategories().size() == 0) {
            return;
        }
        categories.clear();
        categories.addAll(state.getCategories());
        tabAdapter.notifyDataSetChanged();
        // Rebinding recreates the tabs from the adapter and drops their custom views, so fresh
        // TextViews are attached below; they get only text here, and onScrollOffset and
        // updateSelectedTab then set their colour and size. Each tab index must exist in
        // categories.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i< tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView tabText = new TextView(getActivity());
                tabText.setText(categories.get(i).getCategoryName());
                tab.setCustomView(tabText);
            }
        }
        int index = state.getIndex();
        viewPager.setCurrentItem(index);
        currentPage = index;
        // lastPage still holds the old index here, so updateSelectedTab resets that label before
        // styling the new one; lastPage is updated only afterwards.
        onScrollOffset(scrollOffset);
        if (scrollOffset < 0.01) {
            updateSelectedTab(index, true);
        } else {
            updateSelectedTab(index, false);
        }
        lastPage = index;
        updateTabIcon();

        HomeCategoryBean bean = new HomeCategoryBean();
        bean.setList(categories);
        CacheUtil.putString(cacheKey, JsonUtils.toJson(bean));
    }

    /**
     * Swaps in a new list while staying on the current page index, rebuilds the labels, restyles
     * the title bar and labels for the current scrollOffset, and saves the list under cacheKey so
     * that the next onCreate starts from it.
     */
    private void setCategories(List<HomeCategoryBean.ListBean> newCategoryList) {
        categories.clear();
        categories.addAll(newCategoryList);
        tabAdapter.notifyDataSetChanged();
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i< tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView tabText = new TextView(getActivity());
                tabText.setText(categories.get(i).getCategoryName());
                tab.setCustomView(tabText);
            }
        }
        // The index is kept after the adapter change even if a different category now sits at it.
        int index = viewPager.getCurrentItem();
        currentPage = index;
        onScrollOffset(scrollOffset);
        if (scrollOffset < 0.01) {
            updateSelectedTab(index, true);
        } else {
            updateSelectedTab(index, false);
        }
        lastPage = index;
        updateTabIcon();

        HomeCategoryBean bean = new HomeCategoryBean();
        bean.setList(categories);
        CacheUtil.putString(cacheKey, JsonUtils.toJson(bean));
    }

    /**
     * Decorates only tab 0, with a left compound drawable 7dp from the text. Both offset branches
     * read the same thumbnail field, so the icon does not follow the title bar state. It needs a
     * non-empty categories list; an empty URL leaves any earlier icon in place.
     */
    private void updateTabIcon() {
        TextView tabText = (TextView) tabLayout.getTabAt(0).getCustomView();
        if (tabText != null) {
            tabText.setCompoundDrawablePadding(ScreenUtil.dpToPx(7.0F));
            tabText.setGravity(Gravity.CENTER_VERTICAL);
            String imgUrl = "";
            if (scrollOffset < 0.01) {
                imgUrl = categories.get(0).getThumbSmallD();
            } else {
                imgUrl = categories.get(0).getThumbSmallD();
            }

            if (StringUtils.isNotEmpty(imgUrl)) {
                Picasso.with(getActivity())
                        .load(imgUrl)
                        .into(tabIconTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // isAdded guards getResources, which throws once the fragment is
                                // detached from its activity, so a load that finishes late is
                                // dropped.
                                if (bitmap != null && isAdded()) {
                                    BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
                                    tabText.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });
            }
        }
    }

    public SeekBarViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Waits five seconds, then calls requestCategories from this background thread; an interrupt
     * during the wait skips the request.
     */
    class DelayedFetchThread extends Thread {

        private DelayedFetchThread() {
        }

        @Override
        public void run() {
            try {
                Thread.sleep(5000L);
                requestCategories();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
