/*
 * Screen titled for match guessing that only hosts GuessMatchFragment in match_content, under a
 * title bar whose left icon closes it.
 */
package com.a15w.android.activity;

import android.view.View;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;

import android.support.v4.app.FragmentTransaction;
import unnamed.GuessMatchFragment;

public class GuessMatchListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_list;
    }

    @Override
    public void initView() {
        View left = findViewById(R.id.left_icon);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView center = (TextView) findViewById(R.id.center_icon);
        center.setText("比赛竞猜");

        // GuessMatchFragment is added into match_content when none is there yet.
        if (getSupportFragmentManager().findFragmentById(R.id.match_content) == null) {
            // When the activity is recreated from saved state, the restored fragment is already
            // present, so the check around this keeps a second copy from being added.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.match_content, new GuessMatchFragment());
            ft.commit();
        }
    }

    @Override
    public void initData() {

    }
}
