/*
 * A WebView that sorts every scroll change into reaching the bottom, sitting at the top or being
 * in between, and reports it to an optional ScrollListener.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public ScrollListener listener;


    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context) {
        super(context);
    }

    /**
     * @param l         New X scroll value 当前水平滚动位置
     * @param t         New Y scroll value 当前垂直滚动位置
     * @param oldl      Old X scroll value 原水平滚动位置
     * @param oldt      Old Y scroll value 原垂直滚动位置
     * @description:监听webview是否滑到了页面底部或顶部
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Content height is multiplied by the zoom scale so it can be compared with view pixels.
        float webcontent = getContentHeight() * getScale();//网页内容的高度
        float webnow = getHeight() + getScrollY();//当前可见区域底部的位置
        Log.e("TAG1", "webview.getScrollY()====>>" + getScrollY());
        // The super call and the log run even without a listener.
        if (listener == null) {
            return;
        }
        // Bottom is tested first within a 1 pixel tolerance. With content 800 × scale 1.0 = 800, a
        // view height of 800 and scrollY 0, the gap is 0, so onReachBottom fires rather than
        // onReachTop.
        if (Math.abs(webcontent - webnow) < 1) {
            listener.onReachBottom(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            listener.onReachTop(l, t, oldl, oldt);
        } else {
            listener.onScrolledMiddle(l, t, oldl, oldt);
        }


    }

    public void setOnScrollChangeListener(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener {
        public void onReachBottom(int l, int t, int oldl, int oldt);

        public void onReachTop(int l, int t, int oldl, int oldt);

        public void onScrolledMiddle(int l, int t, int oldl, int oldt);
    }
}
