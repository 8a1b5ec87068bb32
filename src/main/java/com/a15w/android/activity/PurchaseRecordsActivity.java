/*
 * Shows the user's purchase records in three tabs backed by a ViewPager fed by HomePagerAdapter.
 * Tapping a tab moves the pager to page 0, 1 or 2, and the pager's onPageSelected calls selectTab,
 * so swipes and taps restyle the tabs the same way. The title bar's right button opens the win
 * records when UserPrefs reports a logged-in user and otherwise goes to login.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;

import unnamed.HomePagerAdapter;
import unnamed.LoginNavigator;
import unnamed.UserPrefs;

/**
 * 购买记录
 */
public class PurchaseRecordsActivity extends BaseActivity {
    /**
     * Tab labels in page order: 0 allTab, 1 goingTab, 2 announcedTab; the three line views below
     * are their matching underlines.
     */
    private TextView allTab;
    private TextView goingTab;
    private TextView announcedTab;
    private View allLine;
    private View goingLine;
    private View announcedLine;

    private ViewPager recordsPager;
    private HomePagerAdapter pagerAdapter;
    private RelativeLayout titleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase_records;
    }

    /**
     * Only delegates to BaseActivity.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));

        TextView title = (TextView) findViewById(R.id.center_icon);
        title.setText("购买记录");
        title.setTextColor(getResources().getColor(R.color.white_ffffff));

        ImageView backImg = (ImageView) findViewById(R.id.left_icon);
        backImg.setImageResource(R.drawable.selector_back_bg_white);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView rightBut = (TextView) findViewById(R.id.right_icon);
        rightBut.setText("中奖记录");
        rightBut.setTextColor(getResources().getColor(R.color.gray_999999));
        rightBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked on each tap, so a user who signs in after this screen opened is
                // picked up.
                if (UserPrefs.isLoggedIn(PurchaseRecordsActivity.this)) {
                    Intent intent = new Intent(PurchaseRecordsActivity.this, WinRecordActivity.class);
                    startActivity(intent);
                } else {
                    LoginNavigator.startLoginActivity(PurchaseRecordsActivity.this);
                }
            }
        });

        allTab = (TextView) findViewById(R.id.tv_all);
        goingTab = (TextView) findViewById(R.id.tv_going);
        announcedTab = (TextView) findViewById(R.id.tv_announced);
        allLine = findViewById(R.id.all_line);
        goingLine = findViewById(R.id.going_line);
        announcedLine = findViewById(R.id.announced_line);

        // The activity itself handles the three tab taps in onClick, which only changes the pager
        // page.
        allTab.setOnClickListener(this);
        goingTab.setOnClickListener(this);
        announcedTab.setOnClickListener(this);
        recordsPager = (ViewPager) findViewById(R.id.purchase_record_viewpager);
        // Built with the support fragment manager and this activity; the adapter supplies the page
        // content.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), PurchaseRecordsActivity.this);
        recordsPager.setAdapter(pagerAdapter);
        // This listener is what keeps the tab styling in step when the user swipes instead of
        // tapping.
        recordsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and tab taps end here, so selectTab is the single place that
                // restyles the tabs.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Restyles the tabs for a page position. The selected tab gets the text_size_16 size,
     * gray_333333 color and a visible underline; the other two get text_size_15, gray_666666 and
     * hidden underlines. Example: position 1 enlarges goingTab and shows only goingLine. Positions
     * outside 0 to 2 change nothing.
     */
    public void selectTab(int position) {
        switch (position) {
            case 0:
                // Sizes are read as pixel dimensions and applied with COMPLEX_UNIT_PX, so they are
                // not scaled again as sp or dp.
                allTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_16));
                allTab.setTextColor(getResources().getColor(R.color.gray_333333));
                goingTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_15));
                goingTab.setTextColor(getResources().getColor(R.color.gray_666666));
                announcedTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_15));
                announcedTab.setTextColor(getResources().getColor(R.color.gray_666666));
                allLine.setVisibility(View.VISIBLE);
                goingLine.setVisibility(View.GONE);
                announcedLine.setVisibility(View.GONE);
                break;
            case 1:
                allTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_15));
                allTab.setTextColor(getResources().getColor(R.color.gray_666666));
                goingTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_16));
                goingTab.setTextColor(getResources().getColor(R.color.gray_333333));
                announcedTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_15));
                announcedTab.setTextColor(getResources().getColor(R.color.gray_666666));
                allLine.setVisibility(View.GONE);
                goingLine.setVisibility(View.VISIBLE);
                announcedLine.setVisibility(View.GONE);
                break;
            case 2:
                allTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_15));
                allTab.setTextColor(getResources().getColor(R.color.gray_666666));
                goingTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_15));
                goingTab.setTextColor(getResources().getColor(R.color.gray_666666));
                announcedTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_16));
                announcedTab.setTextColor(getResources().getColor(R.color.gray_333333));
                allLine.setVisibility(View.GONE);
                goingLine.setVisibility(View.GONE);
                announcedLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // Each tab maps to a fixed page index; the visual update comes afterwards through
        // onPageSelected, not here.
        int viewId = view.getId();
        if (viewId == R.id.tv_all) {
            recordsPager.setCurrentItem(0);

        } else if (viewId == R.id.tv_going) {
            recordsPager.setCurrentItem(1);

        } else if (viewId == R.id.tv_announced) {
            recordsPager.setCurrentItem(2);

        }
    }
}
