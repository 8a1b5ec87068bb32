/*
 * Handles the back key for a web-view-based wap plugin: once the page has no history left, back
 * reports the result instead of navigating. Jump URLs are ignored.
 */
package com.wo.plugin.wap;

import com.wo.plugin.WP_Item;

public class WP_WapUnionPay extends WP_WapBase {
    @Override
    public void on_JumpUrl(String url, WP_Item item) {
    }

    @Override
    public boolean on_KeyBack() {
        try {
            if (webView != null) {
                // on_Result is called only when webView exists and has no page to go back to;
                // otherwise, or on an exception, this returns false.
                if (!webView.canGoBack()) {
                    on_Result();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
