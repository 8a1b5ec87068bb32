/*
 * Shows a pager of game category pages under a tab strip whose header restyles itself as the pages
 * scroll. The category list comes first from a JSON copy kept in preferences and then from a
 * network request. With no cache, the server list builds the pager, or an asset file does if the
 * request fails. With a cache, the server list is merged into the cached order. EventBus brings
 * category lists and reorder requests in and sends selected category ids out, so registration in
 * onCreate is paired with unregistration in onDestroy. Scroll progress reported by the pages
 * drives the header background, the tab colours and the first tab's thumbnail.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.AllGameActivity;
import com.a15w.android.bean.HomeCategoryBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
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

public class CompetitionFragment extends BaseFragment {

    private ViewPager viewPager;
    private View rootView;
    private TabLayout tabLayout;
    /**
     * Preferences key under which the category list is kept as HomeCategoryBean JSON; it is read
     * in onCreate and rewritten whenever the list is replaced.
     */
    private final String tabKey = "tab_txt";
    /**
     * Stays null until setupPager runs; the event handlers and onShown test it to tell whether the
     * pager exists yet.
     */
    private CategoryPagerAdapter categoryAdapter;
    /**
     * Page whose tab gets the selected style; it is updated on page selection and whenever the
     * list is replaced.
     */
    private int currentIndex;

    /**
     * Cleared and refilled in place, never reassigned, by every path that changes the categories.
     */
    private List<HomeCategoryBean.ListBean> categories = new ArrayList<>();
    /**
     * Tab that highlightTab resets to the unselected style before it styles the new one.
     */
    private int lastIndex;
    /**
     * True once a list was read from preferences or the asset file; it decides whether a server
     * reply builds the pager or is merged into the existing one.
     */
    private boolean hasCache = false;
    private ImageView sortImage;
    private LinearLayout titleLayout;
    /**
     * Last scroll fraction reported by the pages, 0 at the top; below 0.01 the header is dark,
     * otherwise light.
     */
    private double curScrollProgress = 0;
    /**
     * Kept in a field because Picasso holds a Target only weakly, so an unreferenced callback
     * could be collected before the image arrives.
     */
    private Target thumbTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // A missing or empty cache leaves categories empty, so the pager waits for the network or
        // asset reply.
        if (TextUtils.isEmpty(PreferencesUtil.getString(tabKey))) {
            hasCache = false;
        } else {
            hasCache = true;
            // The cached list is copied in before any view exists, so initViews can build the
            // pager at once.
            HomeCategoryBean homeCategoryBean = JsonUtil.fromJson(PreferencesUtil.getString(tabKey), HomeCategoryBean.class);
            for (int i = 0; i < homeCategoryBean.getList().size(); i++) {
                categories.add(homeCategoryBean.getList().get(i));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance; later calls detach it from its old parent,
        // since a view can have only one parent, and return it without a new request.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup parentViewGroup = (ViewGroup) parent;
                parentViewGroup.removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_competition, null);
        initViews(rootView);
        requestCategories();

        return rootView;
    }

    public void initViews(View rootView) {

        sortImage = (ImageView) rootView.findViewById(R.id.game_sort_img);
        sortImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored until categories are loaded; the list goes out as a Serializable extra,
                // so the list and its beans must be serializable.
                if (categories.size() > 0) {
                    Intent intent = new Intent(getActivity(), AllGameActivity.class);
                    intent.putExtra("games", (Serializable) categories);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_top_in, 0);
                }

            }
        });

        titleLayout = (LinearLayout) rootView.findViewById(R.id.layout_select_title);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        // Without a cache the pager is built later by requestCategories or
        // loadCategoriesFromAssets.
        if (hasCache) {
            setupPager();
        }


    }

    private void setupPager() {
        // The pages report scroll progress back through this listener, and each report restyles
        // the header.
        categoryAdapter = new CategoryPagerAdapter(categories, getChildFragmentManager(), getActivity(), new ProgressListener() {
            @Override
            public void onProgress(double offset) {
                applyScrollOffset(offset);
            }
        });
        viewPager.setAdapter(categoryAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Reapplies the unchanged progress so the newly selected tab gets the selected
                // look.
                applyScrollOffset(curScrollProgress);
                lastIndex = position;
                if (categories.get(position) != null) {
                    String selectedGameId = categories.get(position).getCategoryId();
                    EventBus.getDefault().post(new CategorySelectedEvent(selectedGameId));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // setupWithViewPager recreates the tabs from the adapter's page titles, so custom tab
        // views can only be attached after it.
        tabLayout.setupWithViewPager(viewPager);
        setupTabTitles();
    }

    private void setTabSelected(int position, boolean selected) {
        // The true branch is used while the header is dark (progress below 0.01) and turns the tab
        // white; the other turns it dark gray. Both first reset every tab, so the tab at position
        // ends 16sp bold and all others 15sp plain.
        if (selected) {
            setAllTabsStyle(selected);
            TextView tv = (TextView) tabLayout.getTabAt(position).getCustomView();
            if (tv != null) {
                tv.setTextColor(getResources().getColor(android.R.color.white));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.getPaint().setFakeBoldText(true);
            }
        } else {
            setAllTabsStyle(selected);
            TextView tv = (TextView) tabLayout.getTabAt(position).getCustomView();
            if (tv != null) {
                tv.setTextColor(getResources().getColor(R.color.gray_333333));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.getPaint().setFakeBoldText(true);
            }
        }


    }

    /**
     * Unlike setTabSelected, only two tabs change: the one at lastIndex is reset and the one at
     * position is styled, so callers must set lastIndex afterwards, as the event handler and
     * applyCategories do.
     */
    private void highlightTab(int position, boolean selected) {
        if (selected) {
            TabLayout.Tab lastTab = tabLayout.getTabAt(lastIndex);
            TextView tv = lastTab != null ? (TextView) lastTab.getCustomView() : null;
            if (tv != null) {
                tv.setTextColor(getResources().getColor(R.color.gray_999999));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.getPaint().setFakeBoldText(false);
            }
            tv = (TextView) tabLayout.getTabAt(position).getCustomView();
            if (tv != null) {
                tv.setTextColor(getResources().getColor(android.R.color.white));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.getPaint().setFakeBoldText(true);
            }
        } else {
            TabLayout.Tab lastTab = tabLayout.getTabAt(lastIndex);
            TextView tv = lastTab != null ? (TextView) lastTab.getCustomView() : null;
            if (tv != null) {
                tv.setTextColor(getResources().getColor(R.color.tab_unselected));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.getPaint().setFakeBoldText(false);
            }

            tv = (TextView) tabLayout.getTabAt(position).getCustomView();
            if (tv != null) {
                tv.setTextColor(getResources().getColor(R.color.gray_333333));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.getPaint().setFakeBoldText(true);
            }

        }
    }

    /**
     * Resets every tab to 15sp plain text; the flag picks the lighter gray for the dark header and
     * tab_unselected for the light one.
     */
    private void setAllTabsStyle(boolean selected) {
        if (selected) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TextView tv = (TextView) tabLayout.getTabAt(i).getCustomView();
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.gray_999999));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tv.getPaint().setFakeBoldText(false);
                }
            }
        } else {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TextView tv = (TextView) tabLayout.getTabAt(i).getCustomView();
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.tab_unselected));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tv.getPaint().setFakeBoldText(false);
                }
            }
        }
    }

    private void setupTabTitles() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = new TextView(getActivity());
            tv.setTextColor(getResources().getColor(R.color.tab_unselected));
            // Tab 0 starts in the selected style, matching the pager's first page.
            if (i == 0) {
                tv.setTextColor(getResources().getColor(R.color.gray_333333));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.getPaint().setFakeBoldText(true);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.getPaint().setFakeBoldText(false);
            }

            tv.setText(viewPager.getAdapter().getPageTitle(i));
            tabLayout.getTabAt(i)
                    .setCustomView(tv);

        }
        loadTabThumbnail();
    }


    public void applyScrollOffset(double progress) {
        curScrollProgress = progress;
        // Three bands: below 0.01 a dark header, up to 0.90 a white header fading in, then fully
        // opaque white. For example, 0.5 gives alpha (int) 127.5 = 127. setBackgroundColor sets a
        // new background, so the alpha applies to it.
        if (progress < 0.01) {
            titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
            setTabSelected(currentIndex, true);
            sortImage.setImageResource(R.drawable.all_game_white);
        } else if (progress < 0.90) {
            setTabSelected(currentIndex, false);
            titleLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
            titleLayout.getBackground().setAlpha((int) (255 * progress));
            sortImage.setImageResource(R.drawable.all_game_black);
        } else {
            setTabSelected(currentIndex, false);
            titleLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
            titleLayout.getBackground().setAlpha(255);
            sortImage.setImageResource(R.drawable.all_game_black);
        }
        // Reloaded on every call because tab 0 uses a different thumbnail at the top than after
        // scrolling.
        loadTabThumbnail();

    }

    private void requestCategories() {
        RequestApi api = new RequestApi<>(2, "");
        try {
            // The service method is looked up by name through reflection; if it is absent, the
            // stack trace is printed and the tabs stay as they are.
            api.request(getActivity(), "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getHomeCategory"),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            HomeCategoryBean result = (HomeCategoryBean) obj;
                            // A null or empty reply keeps whatever tabs exist.
                            if (result == null || result.getList() == null || result.getList().size() == 0) {
                                return;
                            }

                            if (!hasCache) {
                                categories.clear();
                                for (int i = 0; i < result.getList().size(); i++) {
                                    categories.add(result.getList().get(i));
                                }
                                setupPager();
                                // The reply is cached so the next onCreate can build the pager
                                // without waiting for the network.
                                PreferencesUtil.putString(tabKey, JsonUtil.toJson(result));
                            } else {
                                List<HomeCategoryBean.ListBean> newList = new ArrayList<>();
                                newList.addAll(result.getList());
                                Map<String, HomeCategoryBean.ListBean> newMap = new HashMap<>();
                                List<String> newKeys = new ArrayList<>();
                                // Categories are matched by name only; with duplicate names the
                                // map keeps the last bean for each name.
                                for (HomeCategoryBean.ListBean bean : newList) {
                                    newKeys.add(bean.getCategoryName());
                                    newMap.put(bean.getCategoryName(), bean);
                                }
                                // Nothing to do when the server returns the same set of categories
                                if (newList.size() == categories.size()) {
                                    // If every cached name is still present and the counts match,
                                    // the reply is dropped, so changed ids or thumbnails under the
                                    // same names are not applied.
                                    int i = 0;
                                    for (i = 0; i < categories.size(); i++) {
                                        if (!newKeys.contains(categories.get(i).getCategoryName())) {
                                            break;
                                        }
                                    }
                                    if (i == categories.size()) {
                                        return;
                                    }
                                }

                                // Keep the cached order for categories still present, then append new ones
                                List<HomeCategoryBean.ListBean> tempList = new ArrayList<>();
                                // Example: cached [A, B, C] and server [B, D, A] have equal counts
                                // but C is missing, so merging keeps A and B in cached order and
                                // then appends D, giving [A, B, D].
                                for (HomeCategoryBean.ListBean bean : categories) {

                                    if (newKeys.contains(bean.getCategoryName())) {
                                        tempList.add(bean);
                                        // Removing each matched server bean leaves newList holding
                                        // only names the cache lacked.
                                        newList.remove(newMap.get(bean.getCategoryName()));
                                    }
                                }

                                for (HomeCategoryBean.ListBean bean : newList) {

                                    tempList.add(bean);
                                }

                                // applyCategories also rebuilds the tabs and stores the merged
                                // list in preferences.
                                applyCategories(tempList);

                                // Posts the merged list so other subscribers can pick up the new
                                // order.
                                EventBus.getDefault().post(new CategoryList(tempList));
                            }
                        }

                        @Override
                        public void onFailure(String failureMsg, int code) {
                            // Both failure callbacks fall back to the bundled asset list.
                            loadCategoriesFromAssets();

                        }

                        @Override
                        public void onError() {
                            loadCategoriesFromAssets();
                        }
                    }, null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void loadCategoriesFromAssets() {
        // Only acts without a cache, so a failed request keeps the cached tabs. The raw asset text
        // becomes the cache and hasCache is set, so a later server reply is merged rather than
        // rebuilding the pager.
        if (!hasCache) {
            String data = FileUtil.readAssets(getActivity(), "tab.json");
            if (StringUtils.isNotEmpty(data)) {
                HomeCategoryBean categoryBean = JsonUtil.fromJson(data, HomeCategoryBean.class);
                categories.clear();
                for (int i = 0; i < categoryBean.getList().size(); i++) {
                    categories.add(categoryBean.getList().get(i));
                }

                setupPager();
                PreferencesUtil.putString(tabKey, data);
                hasCache = true;
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEventMainThread(HomeCategoryHolder event) {
        // Ignored before the pager exists or for an empty list, since tab styling and the
        // thumbnail need at least one category.
        if (event.getCategories() == null || event.getCategories().size() == 0 || categoryAdapter == null) {
            return;
        }
        applyCategories(event.getCategories());
    }

    @Subscribe
    public void onEventMainThread(CategoryState event) {
        if (event.getCategories() == null || event.getCategories().size() == 0 || categoryAdapter == null) {
            return;
        }

        categories.clear();
        categories.addAll(event.getCategories());
        categoryAdapter.notifyDataSetChanged();
        // The tabs are recreated, so each needs a new plain TextView; applyScrollOffset and
        // highlightTab then give them their style.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView tv = new TextView(getActivity());
                tv.setText(categories.get(i).getCategoryName());
                tab.setCustomView(tv);
            }
        }
        // The index is used as given, so it must lie within the new list.
        int pos = event.getIndex();
        viewPager.setCurrentItem(pos);
        currentIndex = pos;
        applyScrollOffset(curScrollProgress);
        // The flag mirrors applyScrollOffset's dark band, so the highlight colours match the
        // header.
        if (curScrollProgress < 0.01) {
            highlightTab(pos, true);
        } else {
            highlightTab(pos, false);
        }
        lastIndex = pos;
        loadTabThumbnail();

        HomeCategoryBean homeCategoryBean = new HomeCategoryBean();
        homeCategoryBean.setList(categories);
        // The new order is stored so it survives into the next onCreate.
        PreferencesUtil.putString(tabKey, JsonUtil.toJson(homeCategoryBean));

    }

    private void applyCategories(List<HomeCategoryBean.ListBean> tempList) {
        categories.clear();
        categories.addAll(tempList);
        categoryAdapter.notifyDataSetChanged();
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView tv = new TextView(getActivity());
                tv.setText(categories.get(i).getCategoryName());
                tab.setCustomView(tv);
            }
        }
        // Keeps the pager's current page instead of jumping to another after the list changes.
        int pos = viewPager.getCurrentItem();
        currentIndex = pos;
        applyScrollOffset(curScrollProgress);
        if (curScrollProgress < 0.01) {
            highlightTab(pos, true);
        } else {
            highlightTab(pos, false);
        }
        lastIndex = pos;
        loadTabThumbnail();

        HomeCategoryBean homeCategoryBean = new HomeCategoryBean();
        homeCategoryBean.setList(categories);
        PreferencesUtil.putString(tabKey, JsonUtil.toJson(homeCategoryBean));
    }


    private void loadTabThumbnail() {
        String imgUrl;
        // Requires at least one category. Tab 0 uses getThumbSmallD while the header is dark and
        // getThumbSmallS otherwise; a blank URL loads nothing.
        if (curScrollProgress < 0.01) {
            imgUrl = categories.get(0).getThumbSmallD();
        } else {
            imgUrl = categories.get(0).getThumbSmallS();
        }
        if (StringUtils.isNotEmpty(imgUrl)) {

            Picasso.with(getActivity())
                    .load(imgUrl)
                    .into(thumbTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The bitmap is placed left of tab 0's text with a 7dp gap; a failed
                            // load changes nothing.
                            TextView tv = (TextView) tabLayout.getTabAt(0).getCustomView();
                            if (bitmap != null && tv != null) {
                                Drawable drawableTop = new BitmapDrawable(getResources(), bitmap);
                                tv.setCompoundDrawablePadding(DensityUtil.dpToPx(7));
                                tv.setGravity(Gravity.CENTER_VERTICAL);
                                tv.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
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

    @Override
    public void onShown() {
        super.onShown();
        // The selected category id is posted each time the fragment is shown, not only on page
        // change. Before the first categories arrive there is no page to reload.
        if (categoryAdapter == null || categories.isEmpty()) {
            return;
        }
        // The current page's category id is sent again, as on page selection.
        if (categories.get(viewPager.getCurrentItem()) != null) {
            String selectedGameId = categories.get(viewPager.getCurrentItem()).getCategoryId();
            EventBus.getDefault().post(new CategorySelectedEvent(selectedGameId));
        }
    }


}
