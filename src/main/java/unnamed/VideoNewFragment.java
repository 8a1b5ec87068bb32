/*
 * Fragment with two text tabs above a ViewPager whose pages come from TabPagerAdapter2. Tapping a
 * tab sets the pager's current item; the page-change listener then restyles the tabs. Styling
 * follows only from page selection, so a swipe and a tap produce the same look.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a15w.android.R;

public class VideoNewFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TabPagerAdapter2 pagerAdapter;
    private TextView columnTv;
    private View columnLine;
    private TextView hotTv;
    private View hotLine;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root's layout parameters from the XML.
        View rootView = inflater.inflate(R.layout.fragment_video_new, null);
        columnTv = (TextView) rootView.findViewById(R.id.column_tv);
        columnLine = rootView.findViewById(R.id.column_line);
        hotTv = (TextView) rootView.findViewById(R.id.hot_tv);
        hotLine = rootView.findViewById(R.id.hot_line);

        columnTv.setOnClickListener(this);
        hotTv.setOnClickListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.video_new_pager);
        // Child fragment manager, so the page fragments are owned by this fragment, not the
        // activity.
        pagerAdapter = new TabPagerAdapter2(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // onPageSelected is not fired for the initial page when the adapter is set, so the
                // look before any page change comes from the layout.
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    /**
     * Position 0 highlights the column tab and 1 highlights the hot tab: white, 17sp and its
     * underline shown, while the other is gray, 15sp. Any other position leaves the styles
     * unchanged.
     */
    private void updateTabStyle(int position) {
        switch (position) {
            case 0:
                columnTv.setTextColor(getResources().getColor(R.color.white_ffffff));
                columnTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                columnLine.setVisibility(View.VISIBLE);
                hotTv.setTextColor(getResources().getColor(R.color.gray_999999));
                hotTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // INVISIBLE rather than GONE keeps the line's space, so the tab row does not shift
                // when switching.
                hotLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                hotTv.setTextColor(getResources().getColor(R.color.white_ffffff));
                hotTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                hotLine.setVisibility(View.VISIBLE);
                columnTv.setTextColor(getResources().getColor(R.color.gray_999999));
                columnTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                columnLine.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already current does not fire onPageSelected, so nothing
        // changes.
        switch (v.getId()) {
            case R.id.column_tv:
                viewPager.setCurrentItem(0);
                break;
            case R.id.hot_tv:
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
