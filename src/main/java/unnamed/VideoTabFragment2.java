/*
 * Hosts a two-page video pager under a two-tab header. Tapping a tab's text sets the pager page.
 * Each page change, from a tap or a swipe, restyles the header through switchTab and logs an
 * analytics event: the selected tab gets white 17sp text with its underline shown, and the other
 * gets grey 15sp text with its underline invisible. A separate image opens ColumnVideoActivity.
 * Any change in hidden state stops all videos and posts a GameVideoHolder event.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.ColumnVideoActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.greenrobot.eventbus.EventBus;

public class VideoTabFragment2 extends ChannelFragment implements View.OnClickListener {

    private ViewPager videoPager;

    private TextView hotTab;

    private TextView columnTab;

    private CategoryPagerAdapter2 videoPagerAdapter;

    private View columnLine;

    private View hotLine;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_video, null);
        columnTab = (TextView) view.findViewById(R.id.column_tv);
        columnLine = view.findViewById(R.id.column_line);
        hotTab = (TextView) view.findViewById(R.id.hot_tv);
        hotLine = view.findViewById(R.id.hot_line);
        columnTab.setOnClickListener(this);
        hotTab.setOnClickListener(this);

        videoPager = (ViewPager) view.findViewById(R.id.video_new_pager);
        // Page fragments come from CategoryPagerAdapter2 on the child fragment manager, so they
        // are owned by this fragment.
        videoPagerAdapter = new CategoryPagerAdapter2(getChildFragmentManager(), getActivity());
        videoPager.setAdapter(videoPagerAdapter);
        // Only page selection is handled. Because onClick just changes the page, tab taps and
        // swipes both reach switchTab through this listener.
        videoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switchTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ((ImageView) view.findViewById(R.id.video_column_img)).setOnClickListener(this);
        return view;
    }

    /**
     * Only positions 0 and 1 are handled; any other position leaves the header unchanged. Until a
     * page is first selected, the header keeps the styling set in the layout.
     */
    private void switchTab(int position) {
        switch (position) {
            case 0: // lol
                Analytics.trackEvent(getActivity(), "Videotab_lol_Click");
                columnTab.setTextColor(getResources().getColor(R.color.white_ffffff));
                columnTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                columnLine.setVisibility(View.VISIBLE);
                hotTab.setTextColor(getResources().getColor(R.color.gray_999999));
                hotTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // INVISIBLE rather than GONE keeps the hidden underline's space, so the header
                // does not shift when the tabs switch.
                hotLine.setVisibility(View.INVISIBLE);
                break;
            case 1: // wzry
                Analytics.trackEvent(getActivity(), "Videotab_KingGlory_Click");
                hotTab.setTextColor(getResources().getColor(R.color.white_ffffff));
                hotTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                hotLine.setVisibility(View.VISIBLE);
                columnTab.setTextColor(getResources().getColor(R.color.gray_999999));
                columnTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                columnLine.setVisibility(View.INVISIBLE);
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.column_tv:
                // Only moves the pager, which triggers the page-change listener when the page
                // actually changes.
                videoPager.setCurrentItem(0);
                break;
            case R.id.hot_tv:
                videoPager.setCurrentItem(1);
                break;
            case R.id.video_column_img:
                // Unlike the tab clicks, this click is tracked here, since it opens a separate
                // screen instead of changing the page.
                Analytics.trackEvent(getActivity(), "Videotab_Column_Click");
                Intent intent = new Intent(getActivity(), ColumnVideoActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so any playing video is stopped whenever this tab changes
        // visibility, and the posted event reaches any subscriber registered with EventBus.
        JCVideoPlayer.releaseAllVideos();
        EventBus.getDefault().post(new GameVideoHolder());
    }

}
