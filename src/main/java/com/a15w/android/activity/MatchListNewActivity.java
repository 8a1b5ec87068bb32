/*
 * Hosts a MatchListFragment3 under a dark title bar with a white back icon and a white title.
 * Extras are optional: without them the title text is not set and the fragment gets null
 * arguments. The fragment is added and committed only when R.id.match_content has none, so
 * recreation reuses the fragment the manager restored.
 */
package com.a15w.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;

import unnamed.MatchListFragment3;
import android.support.v4.app.FragmentTransaction;

public class MatchListNewActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_list;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView2() {

        View layoutTitle = findViewById(R.id.layout_title);
        layoutTitle.setBackgroundColor(getResources().getColor(R.color.black_242424));
        ImageView mImageBack = (ImageView) findViewById(R.id.left_icon);
        mImageBack.setImageResource(R.drawable.selector_back_bg_white);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchListNewActivity.this.finish();
            }
        });

        Bundle bundle = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            String title = bundle.getString("title");
            TextView center_icon = (TextView) findViewById(R.id.center_icon);
            center_icon.setTextColor(getResources().getColor(R.color.white_ffffff));
            // Appending "" turns a missing title extra into the text "null", because concatenating
            // a null String gives "null".
            center_icon.setText(title + "");
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MatchListFragment3 matchListFragment = new MatchListFragment3();

        matchListFragment.setArguments(bundle);
        // When a fragment is already in the container, no transaction is committed at all.
        if (getSupportFragmentManager().findFragmentById(R.id.match_content) == null) {
            transaction.add(R.id.match_content, matchListFragment);
            transaction.commit();
        }
    }

}
