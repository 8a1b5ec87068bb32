/*
 * Builds a bottom sheet in code with five share buttons, a font size bar and a cancel button. Each
 * share button sends the title, text, page url and thumbnail set with setData through UmengUtil,
 * then closes the sheet. Releasing the bar snaps it to the nearest of five stops. It then stores
 * that stop, tells the page's script the matching level and passes the stop on to the ShareEvent.
 */
package com.a15w.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.a15w.android.util.UmengUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import unnamed.Analytics;
import unnamed.PrefsUtil;

/**
 * Bottom sheet of the article pages' extra icon: the five share targets (as in TopShareDialog)
 * and a font size bar with five stops. The bar's value 0/23/45/68/100 is stored under pref
 * "progress" (the pages read it when they open), sent to the page as Jn.changeFontSize(1..5) and
 * passed to ShareEvent.setTextFontSize; "取消" calls ShareEvent.cancle.
 */
public class ExtraShareDialog extends Dialog {

    /**
     * Font stops on the bar's 0 to 100 scale; a stop's index plus one is the level given to the
     * page's script.
     */
    private static final int[] STOPS = {0, 23, 45, 68, 100};

    private final Activity activity;
    private final ShareEvent shareEvent;
    private final UmengUtil util;
    private final SeekBar fontBar;
    private WebView webView;
    private String title;
    private String content;
    private String targetUrl;
    private String imageUrl;

    /** context must be an Activity (the share SDK needs one). */
    public ExtraShareDialog(Context context, ShareEvent shareEvent) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Throws ClassCastException if the context is not an Activity.
        this.activity = (Activity) context;
        this.shareEvent = shareEvent;
        this.util = new UmengUtil(activity);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, 0);

        LinearLayout shareRow = new LinearLayout(context);
        shareRow.setOrientation(LinearLayout.HORIZONTAL);
        // The index passed here picks the platform in share(); the string is the analytics event
        // logged when that share completes.
        addShareTarget(shareRow, "微信", 0, "wechat_share");
        addShareTarget(shareRow, "朋友圈", 1, "wx_circle_share");
        addShareTarget(shareRow, "QQ", 2, "qq_share");
        addShareTarget(shareRow, "QQ空间", 3, "qq_zone");
        addShareTarget(shareRow, "微博", 4, "sina_share");
        root.addView(shareRow);

        TextView fontLabel = new TextView(context);
        fontLabel.setText("字体大小");
        fontLabel.setTextColor(0xFF999999);
        fontLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        fontLabel.setPadding(0, pad, 0, pad / 2);
        root.addView(fontLabel);

        LinearLayout fontRow = new LinearLayout(context);
        fontRow.setOrientation(LinearLayout.HORIZONTAL);
        fontRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView small = new TextView(context);
        small.setText("A");
        small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        fontRow.addView(small);
        fontBar = new SeekBar(context);
        fontBar.setMax(100);
        // Starts at the stored stop, or at 23 when none is stored yet.
        fontBar.setProgress((Integer) PrefsUtil.getValue(context, "progress", 23));
        fontRow.addView(fontBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView big = new TextView(context);
        big.setText("A");
        big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        fontRow.addView(big);
        root.addView(fontRow);
        fontBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Nothing happens while the thumb is dragged; the value is applied only when the
            // finger lifts.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyFontSize(nearestStop(seekBar.getProgress()));
            }
        });

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(0xFF333333);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setPadding(0, pad, 0, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExtraShareDialog.this.shareEvent != null) {
                    // The ShareEvent is optional; without one, cancel just closes the sheet.
                    ExtraShareDialog.this.shareEvent.cancle();
                }
                dismiss();
            }
        });
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        clp.topMargin = pad;
        root.addView(cancel, clp);

        setContentView(root);
        // Outside taps close the sheet without calling cancle.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Makes a full-width sheet pinned to the bottom edge, with a transparent window
            // background.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    private void addShareTarget(LinearLayout row, String label, final int platform, final String event) {
        TextView target = new TextView(getContext());
        target.setText(label);
        target.setGravity(Gravity.CENTER);
        target.setTextColor(0xFF333333);
        target.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = (int) (10 * getContext().getResources().getDisplayMetrics().density);
        target.setPadding(0, pad, 0, pad);
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(platform, event);
                // The sheet closes right after the share starts; the callback keeps the activity,
                // so a completed share is still logged.
                dismiss();
            }
        });
        row.addView(target, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** platform: 0 WeChat, 1 Moments, 2 QQ, 3 QZone, 4 Weibo; a completed share logs event. */
    private void share(int platform, final String event) {
        UmengUtil.ShareCallBack callBack = new UmengUtil.ShareCallBack() {
            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            }

            @Override
            public void onComplete(SHARE_MEDIA shareMedia) {
                // Only completed shares are logged; errors and cancels are ignored.
                Analytics.onEvent(activity, event);
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
            }
        };
        switch (platform) {
            case 0:
                // The null bitmap makes UmengUtil share a web page rather than an image.
                util.share(UmengUtil.WEIXIN, title, content, targetUrl, imageUrl, callBack, null);
                break;
            case 1:
                util.share(UmengUtil.WEIXIN_CIRCLE, title, content, targetUrl, imageUrl, callBack, null);
                break;
            case 2:
                util.share(UmengUtil.QQ, title, content, targetUrl, imageUrl, callBack, null);
                break;
            case 3:
                util.share(UmengUtil.QZONE, title, content, targetUrl, imageUrl, callBack, null);
                break;
            // Covers 4 and any other value, which all go to Weibo.
            default:
                util.share(UmengUtil.SINA, title, content, targetUrl, imageUrl, callBack, null);
                break;
        }
    }

    private static int nearestStop(int progress) {
        int best = STOPS[0];
        for (int stop : STOPS) {
            // Uses strictly less, so on a tie the lower stop wins: 34 is 11 from both 23 and 45
            // and becomes 23, while 57 is 12 from 45 and 11 from 68 and becomes 68.
            if (Math.abs(stop - progress) < Math.abs(best - progress)) {
                best = stop;
            }
        }
        return best;
    }

    private void applyFontSize(int stop) {
        // Snaps the thumb onto the chosen stop.
        fontBar.setProgress(stop);
        // Stored as the stop value, not the level, so the bar and the pages reading "progress" get
        // the same 0 to 100 number.
        PrefsUtil.putValue(getContext(), "progress", stop);
        int level = 1;
        for (int i = 0; i < STOPS.length; i++) {
            // Finds the stop's position, e.g. 68 is at index 3, which gives level 4. nearestStop
            // only returns members of STOPS, so the default of 1 is not reached from the bar.
            if (STOPS[i] == stop) {
                level = i + 1;
            }
        }
        if (webView != null) {
            // Without a WebView from setData the page is not told, but the stop is still stored
            // and passed on.
            webView.loadUrl("javascript:Jn.changeFontSize(" + level + ")");
        }
        if (shareEvent != null) {
            // The stop, not the level, goes to the ShareEvent as a string, e.g. "68".
            shareEvent.setTextFontSize(String.valueOf(stop));
        }
    }

    /** The page whose font size the bar changes, and what the share targets send. */
    public void setData(WebView webView, String title, String content, String targetUrl, String imageUrl) {
        // Until this is called, each share field is null.
        this.webView = webView;
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
    }

    public interface ShareEvent {
        void cancle();

        void setTextFontSize(String progress);
    }
}
