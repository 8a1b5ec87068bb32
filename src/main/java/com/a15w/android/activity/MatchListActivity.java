/*
 * Hosts a MatchListFragment2 under a title bar. The title comes from the intent's "title" extra,
 * and the whole extras bundle is passed to the fragment as its arguments. The fragment is added
 * only when R.id.match_content is empty, so a recreated activity keeps the fragment that the
 * manager restored.
 */
package com.a15w.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;

import unnamed.MatchListFragment2;
import android.support.v4.app.FragmentTransaction;

public class MatchListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_list;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView2() {

        ImageView mImageBack = (ImageView) findViewById(R.id.left_icon);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchListActivity.this.finish();
            }
        });

        // The intent must carry extras, because getExtras returns null when there are none and the
        // next line reads from the bundle.
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title");

        TextView center_icon = (TextView) findViewById(R.id.center_icon);
        center_icon.setText(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MatchListFragment2 matchListFragment = new MatchListFragment2();

        matchListFragment.setArguments(bundle);
        if (getSupportFragmentManager().findFragmentById(R.id.match_content) == null) {
            transaction.add(R.id.match_content, matchListFragment);
        }
        // The commit also runs when nothing was added, which leaves the transaction empty.
        transaction.commit();
    }


}
