/*
 * Shows a three-tab pager with a header of tab labels and image buttons. Tapping a tab label or
 * swiping both end in `onPageSelected`, which calls `updateTabs` to restyle the labels and post
 * the page index as an `IntHolder` on the default `EventBus`. `onShown` posts the index again
 * whenever the fragment is shown, so listening pages learn the active tab. Both the header's
 * visibility and the adapter's setup come from one stored preference string. A two-image guide
 * dialog is shown once, guarded by a version-name check and a stored flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.H5GuessShopActivity;
import com.a15w.android.activity.H5RuleActivity;
import com.a15w.android.activity.MyGuessActivity;
import com.a15w.android.widget.CustomHelpDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import android.support.v4.view.PagerAdapter;

public class GuessBuyFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private GuessPagerAdapter pagerAdapter;
    private TextView columnTv, topicTv, hotTv;
    private View columnLine, topicLine, hotLine;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with a null parent, so the XML root's `layout_*` attributes have no
        // parent to be resolved against.
        View view = inflater.inflate(R.layout.fragment_guess_buy, null);
        View topLayout = view.findViewById(R.id.buy_layout);
        columnTv = (TextView) view.findViewById(R.id.column_tv);
        columnLine = view.findViewById(R.id.column_line);
        hotTv = (TextView) view.findViewById(R.id.hot_tv);
        hotLine = view.findViewById(R.id.hot_line);
        topicTv = (TextView) view.findViewById(R.id.topic_tv);
        topicLine = view.findViewById(R.id.topic_line);
        // 设置导航的监听事件
        columnTv.setOnClickListener(this);
        hotTv.setOnClickListener(this);
        topicTv.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.video_new_pager);
        // A missing preference falls back to "0", so the header is visible by default; any other
        // stored string hides it with `GONE`.
        String isShow = (String) PrefsUtil.getValue(getActivity(), "is_show_shop", "0");
        if (isShow.equals("0")) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        // The same flag string goes to the pager adapter, so the header and the pages are set up
        // from one value read once per view creation.
        pagerAdapter = new GuessPagerAdapter(getChildFragmentManager(), getActivity(), isShow);
        viewPager.setAdapter(pagerAdapter);

        // Only `onPageSelected` does work. Tab clicks reach it through `setCurrentItem`, so
        // styling and the `IntHolder` post always follow a real page change. Selecting the page
        // already shown does not fire it, and nothing is posted from here when the pager is first
        // set up.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ImageView guessRuleImg = (ImageView) view.findViewById(R.id.guess_rule_img);
        ImageView myGuessImg = (ImageView) view.findViewById(R.id.my_guess_img);
        ImageView storeImg = (ImageView) view.findViewById(R.id.store_img);
        guessRuleImg.setOnClickListener(this);
        myGuessImg.setOnClickListener(this);
        storeImg.setOnClickListener(this);

        // 版本号2.5.2的引导提示框
        if (AppUtils.getVersionName().equals("2.5.2")) {
            String isShowGuide = (String) PrefsUtil.getValue(getActivity(), "isShowGuide", "");
            if (TextUtils.isEmpty(isShowGuide)) {
                showGuideDialog();
                PrefsUtil.putValue(getActivity(), "isShowGuide", "1");
            }
        }
        return view;
    }



    private void showGuideDialog() {
        // `initView` looks up the guide pager and the button inside the view it receives. The
        // layout ID set below is the layout that holds those IDs.
        CustomHelpDialog alertDialog = new CustomHelpDialog(getActivity(), R.style.Guide_Dialog) {

            @Override
            public void initView(View view) {
                ViewPager guideViewPager = (ViewPager) view.findViewById(R.id.guess_guide_pager);
                // The adapter gets the host activity as its context, because the `ImageView` pages
                // it builds need one.
                guideViewPager.setAdapter(new GuidePagerAdapter(GuessBuyFragment.this.getActivity()));
                TextView knowTv = (TextView) view.findViewById(R.id.guess_guide_know);
                knowTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping this text is the only close path this dialog sets up.
                        dismiss();
                    }
                });
            }
        };
        alertDialog.setLayoutID(R.layout.guess_guide_layout);
        alertDialog.show();
    }

    /**
     * The selected tab is white at 15sp with its underline visible. The others are grey at 14sp
     * with the underline INVISIBLE rather than GONE, which keeps the layout size. A position
     * outside 0 to 2 changes no styles but still posts IntHolder, which tells the child pages
     * which tab is active.
     */
    private void updateTabs(int position) {
        switch (position) {
            case 0:
                columnTv.setTextColor(getResources().getColor(R.color.white_ffffff));
                columnTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                columnLine.setVisibility(View.VISIBLE);

                topicTv.setTextColor(getResources().getColor(R.color.gray_999999));
                topicTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                topicLine.setVisibility(View.INVISIBLE);

                hotTv.setTextColor(getResources().getColor(R.color.gray_999999));
                hotTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                hotLine.setVisibility(View.INVISIBLE);

                break;
            case 1:
                topicTv.setTextColor(getResources().getColor(R.color.white_ffffff));
                topicTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                topicLine.setVisibility(View.VISIBLE);

                columnTv.setTextColor(getResources().getColor(R.color.gray_999999));
                columnTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                columnLine.setVisibility(View.INVISIBLE);

                hotTv.setTextColor(getResources().getColor(R.color.gray_999999));
                hotTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                hotLine.setVisibility(View.INVISIBLE);
                break;
            case 2:
                hotTv.setTextColor(getResources().getColor(R.color.white_ffffff));
                hotTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                hotLine.setVisibility(View.VISIBLE);

                columnTv.setTextColor(getResources().getColor(R.color.gray_999999));
                columnTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                columnLine.setVisibility(View.INVISIBLE);

                topicTv.setTextColor(getResources().getColor(R.color.gray_999999));
                topicTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                topicLine.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // 通知当前选择的页面
        EventBus.getDefault().post(new IntHolder(position));
    }

    @Override
    public void onClick(View view) {
        // The three nav cases only move the pager; the restyling then happens through the
        // page-change listener rather than here.
        switch (view.getId()) {
            // 规则
            case R.id.guess_rule_img:
                Intent ruleIntent = new Intent(getActivity(), H5RuleActivity.class);
                // The rule page is opened with a fixed title and a fixed address passed as the two
                // extras.
                ruleIntent.putExtra("title", "竞猜规则");
                ruleIntent.putExtra("url", "https://apissl.example/client/app/static/html/betrule.html");
                startActivity(ruleIntent);
                break;
            // 记录
            case R.id.my_guess_img:
                // The record and shop buttons both require login. When logged out, only the login
                // screen is started, and nothing here reopens the requested page afterwards.
                if (UserPrefs.isLoggedIn(getActivity())) {
                    startActivity(new Intent(getActivity(), MyGuessActivity.class));
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;
            // 去逛商店
            case R.id.store_img:
                if (UserPrefs.isLoggedIn(getActivity())) {
                    Intent swiperIntent = new Intent(getActivity(), H5GuessShopActivity.class);
                    swiperIntent.putExtra("url", "https://mall.example/");
                    startActivity(swiperIntent);
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;
            // 栏目
            case R.id.column_tv:
                // This scrolls the pager to page 0. If the pager was on another page,
                // `onPageSelected` then restyles the tabs and posts `IntHolder(0)`.
                viewPager.setCurrentItem(0);
                break;
            // 专题
            case R.id.topic_tv:
                viewPager.setCurrentItem(1);
                break;
            // 热门
            case R.id.hot_tv:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        // 通知当前选择的页面
        EventBus.getDefault().post(new IntHolder(viewPager.getCurrentItem()));
    }

    /**
     * Holds exactly two prebuilt `ImageView`s, one per guide drawable. The pager reuses these same
     * instances for its pages instead of creating new ones.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private List<ImageView> images;
        private Context context;

        public GuidePagerAdapter(Context context) {
            this.images = new ArrayList<>();
            this.context = context;
            ImageView imageOne = new ImageView(this.context);
            imageOne.setBackgroundResource(R.drawable.guess_guide_one);
            images.add(imageOne);
            ImageView imageTwo = new ImageView(this.context);
            imageTwo.setBackgroundResource(R.drawable.guess_guide_two);
            images.add(imageTwo);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // `instantiateItem` returns the view itself as the page key, so matching a view to its
            // key is an identity comparison.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An `ImageView` can only have one parent, so `destroyItem` must have removed this
            // instance before the pager instantiates the same position again.
            container.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed by position rather than through `object`; both refer to the same
            // instance from `images`.
            container.removeView(images.get(position));
        }
    }
}
