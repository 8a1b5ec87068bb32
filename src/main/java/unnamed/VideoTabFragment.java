/*
 * Shows video categories as tabs over a pager, under a red title bar whose right button opens the
 * event list. The list is read in onCreate from a preference stored under tabTag, the same string
 * used as the analytics page name, so initViews can build the pager without waiting.
 * requestVideoCategories then fetches the server list; it builds the pager only when nothing was
 * cached but always saves the response, so a changed list appears the next time the fragment is
 * created.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.EventListActivity;
import com.a15w.android.bean.HomeCategoryBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;

import java.util.ArrayList;
import java.util.List;

public class VideoTabFragment extends ChannelFragment {
    private ViewPager videoPager;
    private TabLayout videoTabs;
    private List<HomeCategoryBean.ListBean> categories = new ArrayList<>();
    private List<Fragment> fragments;
    private HomeCategoryBean fetchedVideo;
    private RelativeLayout titleLayout;
    private TextView rightIcon;
    private View cachedView;
    private HomeCategoryBean cachedVideo;
    private final String tabTag = "TabFragment2";
    /**
     * True when categories came from the stored preference; then the pager is built in initViews
     * and a server response does not rebuild it.
     */
    private boolean hasCache = false;

    public VideoTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCache();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // A view kept from an earlier pass is first detached from its old parent, since a view can
        // have only one parent; only a freshly inflated view starts a new request.
        if (cachedView != null) {
            ViewParent vp = cachedView.getParent();
            if (null != vp && vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(cachedView);//self removing
            }
            view = cachedView;
        } else {
            view = inflater.inflate(R.layout.frament_video, null);
            initViews(view);
            requestVideoCategories();
        }
        return view;
    }

    private void loadCache() {
        // A missing or empty preference leaves categories empty and hasCache false, so the pager
        // waits for the server.
        if (TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), tabTag, ""))) {
            hasCache = false;
        } else {
            hasCache = true;
            cachedVideo = JsonUtils.fromJson((String) PrefsUtil.getValue(getActivity(), tabTag, ""), HomeCategoryBean.class);
            copyCategories();
        }
    }

    /**
     * Appends to categories, which is empty on first creation.
     */
    private void copyCategories() {
        for (int i = 0; i<cachedVideo.getList().size(); i++) {
            categories.add(cachedVideo.getList().get(i));
        }
    }

    public void initViews(View view) {
        view.findViewById(R.id.center_icon).setBackgroundResource(R.drawable.title_center_icon);
        ((ImageView) view.findViewById(R.id.left_icon)).setVisibility(View.GONE);
        rightIcon = (TextView)view.findViewById(R.id.right_icon);
        rightIcon.setBackgroundResource(R.drawable.activity_4x);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), EventListActivity.class));
            }
        });
        titleLayout = (RelativeLayout)view.findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.red_e03131));
        videoPager = (ViewPager) view.findViewById(R.id.video_viewPager);
        videoTabs = (TabLayout) view.findViewById(R.id.video_tablayout);
        fragments = new ArrayList<>();
        // Without a cache the pager waits for the server response; if that request fails or
        // returns nothing, it stays without an adapter.
        if (hasCache) {
            setupPager();
        }
    }

    private void setupPager() {
        // Unlike the home tab, labels keep TabLayout's own tab views and only get selected and
        // unselected colours.
        videoPager.setAdapter(new CategoryListPagerAdapter(categories, getChildFragmentManager(), getActivity()));

        videoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffSetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Analytics.onEvent(getActivity(), "video_toptab");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        videoTabs.setupWithViewPager(videoPager);
        videoTabs.setTabTextColors(getResources().getColor(R.color.tab_unselected), getResources().getColor(R.color.tab_selected));
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(tabTag);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(tabTag);
    }

    /**
     * request video categories from server
     */
    private void requestVideoCategories() {
        RequestApi api = new RequestApi<>(2, "");
        try {
            api.request(getActivity(), "", false,
                    RequestInterface.class, RequestInterface.class.getMethod("getVideoCategory"),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            fetchedVideo = (HomeCategoryBean) obj;
                            //check if data from server is valid
                            if (fetchedVideo == null) {
                                //invalid data
                                return;
                            }
                            // A null or empty list is ignored: no fallback runs and nothing is
                            // saved.
                            if (fetchedVideo.getList() == null || fetchedVideo.getList().size() == 0) {
                                //invalid data
                                return;
                            }
                            // With a cache, the tabs on screen stay as loaded in onCreate; only
                            // the preference below is updated.
                            if (!hasCache) {
                                categories.clear();
                                for (int i = 0; i<fetchedVideo.getList().size(); i++) {
                                    categories.add(fetchedVideo.getList().get(i));
                                }
                                setupPager();
                            }
                            // Saved whether or not the pager was built, so the next loadCache
                            // starts from this response.
                            PrefsUtil.putValue(getActivity(), tabTag, JsonUtils.toJson(fetchedVideo));
                        }

                        // A failed request leaves the tabs and the stored preference as they are.
                        @Override
                        public void onFailure(String message, int code) {

                        }

                        @Override
                        public void onError() {

                        }
                    }, null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
}
