/*
 * A WebView that draws its own thin page-load bar and reports vertical scroll positions to an
 * optional ScrollChangedListener. The bar is a child view kept at the visible top edge by moving
 * it on every scroll. The built-in WebChromeClient updates it with the load progress.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.a15w.android.R;

import unnamed.ScrollChangedListener;

public class ProgressWebView extends WebView {

    public ProgressBar progressbar;
    private ScrollChangedListener listener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // WebView places children as an AbsoluteLayout does: the bar is full width, 5 px tall, at
        // x=0, y=0.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 5, 0, 0));
        progressbar.setIndeterminate(false);

        progressbar
                .setProgressDrawable(getResources()
                        .getDrawable(R.drawable.progressdrawable));

        addView(progressbar);
        // Setting another WebChromeClient from outside replaces this one, and the bar then stops
        // updating.
        setWebChromeClient(new WebChromeClient());
    }

    public ProgressBar getProgressbar() {
        return progressbar;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moving the bar to the scroll offset keeps it at the top of the visible area instead of
        // scrolling away with the page.
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        if (listener != null) {
            listener.onScrollChanged(getScrollY());
        }


        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        this.listener = listener;
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hidden at 100; any lower value shows it again, so the next page load brings it back.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
