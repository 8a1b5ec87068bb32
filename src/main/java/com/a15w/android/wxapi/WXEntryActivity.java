/*
 * Empty subclass; all behaviour comes from WXCallbackActivity.
 */
package com.a15w.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
