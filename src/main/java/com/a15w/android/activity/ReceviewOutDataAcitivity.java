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
        AppUtils.openPage(ReceviewOutDataAcitivity.this, Integer.parseInt(type), value);
    }

    @Override
    public void initData() {

    }
}
