/*
 * Static about screen. initViews styles the shared title bar with a dark background, a white back
 * arrow and a white title, and finds the two text views. initData then fills them with the app
 * name resource and the installed version name. Only the back arrow reacts to clicks.
 */
package com.a15w.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;

import unnamed.AppUtils;

/**
 * 关于我们: the app's name and the installed version name.
 */
public class AboutUsActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private ImageView leftIcon;
    private TextView titleText;
    private TextView appNameText;
    private TextView versionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
        // The activity is the listener, so back-arrow clicks reach onClick below.
        leftIcon.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.center_icon);
        titleText.setText("关于我们");
        titleText.setTextColor(getResources().getColor(R.color.white_ffffff));

        appNameText = (TextView) findViewById(R.id.tv_app_name);
        versionText = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    public void initData() {
        appNameText.setText(R.string.app_name);
        // The label is the fixed prefix "版本 " followed by whatever version name AppUtils reports
        // for this Context.
        versionText.setText("版本 " + AppUtils.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back arrow is handled; it closes the screen without setting a result.
            case R.id.left_icon:
                finish();
                break;
            default:
                break;
        }
    }
}
