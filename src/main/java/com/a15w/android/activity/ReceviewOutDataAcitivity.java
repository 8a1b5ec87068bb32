/*
 * Opens an in-app page from a launch URI. The query parameter "type" picks the page as an integer,
 * and "extra" is passed to AppUtils.openPage. A missing or non-numeric type finishes this activity
 * without opening anything.
 */
package com.a15w.android.activity;

import android.net.Uri;
import android.os.Bundle;

import com.a15w.android.base.BaseActivity;

import unnamed.AppUtils;

public class ReceviewOutDataAcitivity extends BaseActivity {
    @Override
    public void initViews() {

    }

    @Override
    protected void onCreateContent(Bundle data) {
        super.onCreateContent(data);

        Uri mUri = getIntent().getData();
        String type = mUri.getQueryParameter("type");
        String value = mUri.getQueryParameter("extra");
        int pageType;
        try {
            pageType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            finish();
            return;
        }
        AppUtils.openPage(ReceviewOutDataAcitivity.this, pageType, value);
    }

    @Override
    public void initData() {

    }
}
