/*
 * Shows match categories as tabs of a ViewPager, filled from a JSON copy cached in preferences
 * when one exists, and otherwise from a network request. onCreate reads the cache into categories
 * and sets hasCache. onCreateView binds the views, builds the pager at once when cached data is
 * present, and then always starts the request. The response builds the pager only when there was
 * no cache, and any non-empty response overwrites the cache, so users with a cache see the new
 * categories the next time the fragment is created. Selecting a page posts a delayed message that
 * makes the adapter reload that page.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.HomeCategoryBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;

import java.util.ArrayList;
import java.util.List;

public class MatchFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RefreshableCategoryPagerAdapter pagerAdapter;
    private TextView titleView;
    private RelativeLayout emptyLayout;

    private String[] tabTitles = {"2016LPL夏季赛", "2016LSPL夏季赛", "2016季中赛", "2016LPL春季赛", "2016LSPL春季赛"};
    private int[] tabCategoryIds = {25, 26, 8, 9, 20};

    private boolean loaded;

    /**
     * Preferences key for the cached category JSON; it is the same string that onResume and
     * onPause pass to Analytics as the page name.
     */
    private final String tag = "TabFragment3";
    /**
     * The list handed to the adapter. It is appended to from the cache in onCreate, or cleared and
     * refilled by the response when no cache existed.
     */
    private List<HomeCategoryBean.ListBean> categories = new ArrayList<>();
    /**
     * Decides who builds the pager: bindViews when true, the network callback when false. It is
     * never reset after a response, so a response never rebuilds a pager that the cache already
     * built.
     */
    private boolean hasCache = false;

    /**
     * A compile-time constant, which is what lets it serve as the case label in the handler's
     * switch.
     */
    private final int refreshWhat = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loaded = true;
        //缓存
        loadCachedCategories();
    }

    /**
     * A missing or empty value means no cache. Otherwise the stored JSON is parsed and its list is
     * appended to categories; the preference is read once for the check and again for parsing.
     */
    private void loadCachedCategories() {
        if (TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), tag, ""))) {
            hasCache = false;
        } else {
            hasCache = true;
            HomeCategoryBean data = JsonUtils.fromJson((String) PrefsUtil.getValue(getActivity(), tag, ""), HomeCategoryBean.class);
            for (int i = 0; i < data.getList().size(); i++) {
                categories.add(data.getList().get(i));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_match, null);
        bindViews(contentView);
        // Runs after bindViews, so a cached pager is already showing when the response arrives.
        // With no cache the tabs stay empty until onSuccess calls setupViewPager.
        requestCategories();
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.match_viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.match_tablayout);

        // Both view fields are assigned just above, and setupViewPager needs them to attach the
        // adapter and the tabs.
        if (hasCache) setupViewPager();

    }

    private void setupViewPager() {
        pagerAdapter = new RefreshableCategoryPagerAdapter(categories, getChildFragmentManager(),
                getActivity());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The first colour is for unselected tabs and the second is for the selected one.
        tabLayout.setTabTextColors(getResources().getColor(R.color.gray_666666),
                getResources().getColor(R.color
                        .gray_333333));

        viewPager.addOnPageChangeListener(new ViewPager.
                OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection posts its own message, delayed by one second, that carries the
                // page index. Fast swipes across three pages queue three refreshes.
                Analytics.onEvent(getActivity(), "navigation_tab");
                Message msg = new Message();
                msg.what = refreshWhat;
                msg.obj = position;
                handler.sendMessageDelayed(msg, 1000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void requestCategories() {
        RequestApi mRequestApi = new RequestApi<>(2, "");
        try {
            // The interface method is looked up by name through reflection. If RequestInterface
            // has no getMatchCategory, the NoSuchMethodException is printed and no request is
            // made.
            mRequestApi.request(getActivity(), "", false, RequestInterface.class, RequestInterface
                            .class.getMethod
                            ("getMatchCategory")
                    , new
                            RequestApi.RequestCallback() {
                                @Override
                                public void onSuccess(Object response) {
                                    HomeCategoryBean data = (HomeCategoryBean) response;
                                    if (data == null) return;
                                    // With a cache present, the list and the pager are left as
                                    // they are, and the response only refreshes the stored copy
                                    // below.
                                    if (!hasCache) {
                                        categories.clear();//清空原有的
                                        for (int i = 0; i < data.getList().size(); i++) {
                                            categories.add(data.getList().get(i));
                                        }

                                        setupViewPager();

                                    }
                                    // An empty list is not stored, so an earlier non-empty cache
                                    // survives it.
                                    if (data != null && data.getList().size() != 0) {
                                        PrefsUtil.putValue(getActivity(), tag, JsonUtils
                                                .toJson(data));
                                    }
                                }

                                @Override
                                public void onError() {
                                }

                                @Override
                                public void onFailure(String msg, int errorCode) {
                                }
                            },
                    null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case refreshWhat:
                    // pagerAdapter is set here because these messages come only from the listener
                    // that setupViewPager registers after it creates the adapter. The page index
                    // arrives boxed as an Integer in msg.obj.
                    pagerAdapter.markDirty((Integer) msg.obj);
                    pagerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        Analytics.onPageStart("TabFragment3");
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("TabFragment3");
    }
}
