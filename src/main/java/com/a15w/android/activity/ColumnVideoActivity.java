/*
 * Hosts a VideoColumnFragment under a dark title bar titled "栏目视频", with a white back icon that
 * closes the activity.
 */
package com.a15w.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;

import unnamed.VideoColumnFragment;
import android.support.v4.app.FragmentTransaction;

public class ColumnVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_column;
    }

    @Override
    public void initView() {
        // The bar is given a dark background, so the back icon and title are set to white variants
        // to stay visible.
        findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.black_242424));
        ImageView leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerTitle = (TextView) findViewById(R.id.center_icon);
        centerTitle.setTextColor(getResources().getColor(R.color.white_ffffff));
        centerTitle.setText("栏目视频");
        // When the activity is recreated the fragment manager restores the earlier fragment into
        // this container, so this check stops a second copy from being added.
        if (getSupportFragmentManager().findFragmentById(R.id.match_content) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A new VideoColumnFragment is created when the match_content container is empty
            // and placed in it.
            transaction.add(R.id.match_content, new VideoColumnFragment());
            transaction.commit();
        }
    }

    @Override
    public void initData() {

    }
}
