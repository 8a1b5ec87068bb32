/*
 * Sends every launch straight to the main screen. onCreate registers the activity with the shared
 * ActivityStack, starts MainActivity and finishes. onDestroy removes the activity from that stack
 * again. initViews holds the wiring for guide pages whose button leads to the same main screen.
 */
package com.a15w.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.a15w.android.R;
import com.a15w.android.main.MainActivity;
import com.a15w.android.widget.ScrollLayout;

import unnamed.AppInfo;
import unnamed.ActivityStack;
import unnamed.PrefsUtil;

public class GuideActivity extends Activity {

    private ScrollLayout scrollLayout;
    private ImageView txtButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int version = (int) PrefsUtil.getValue(this, "version_code", 0);
        int newVersion = AppInfo.getVersionCode();
        // This push pairs with finishActivity in onDestroy, so the stack entry is dropped when
        // this activity is destroyed.
        ActivityStack.getInstance().pushActivity(this);
        Intent mainIntent = new Intent(GuideActivity.this,
                MainActivity.class);
        startActivity(mainIntent);
        // Finishing removes the guide from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

    private void initViews() {
        scrollLayout = (ScrollLayout) findViewById(R.id.scroll_layout);
        // The page index is ignored, because paging needs no reaction.
        scrollLayout.setPageListener(new ScrollLayout.PageListener() {
            @Override
            public void page(int page) {
            }
        });

        txtButton = (ImageView) findViewById(R.id.txt_button);
        // Tapping the button leaves the guide the same way onCreate does: open MainActivity, then
        // finish.
        txtButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(GuideActivity.this,
                        MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the entry pushed in onCreate before the base teardown runs.
        ActivityStack.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
