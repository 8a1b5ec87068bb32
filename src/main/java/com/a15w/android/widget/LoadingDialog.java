/*
 * Builds a frameless dialog in code: a rounded, partly transparent black box with a progress
 * spinner above a line of text, shown on a see-through window. Either setMessage overload can swap
 * the text at any time, and whether a touch outside dismisses it is fixed when the dialog is
 * constructed.
 */
package com.a15w.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small modal "loading" box: a spinner with a message under it. Back cancels it; a tap outside
 * cancels it only when the two-argument constructor is given true.
 */
public class LoadingDialog extends Dialog {

    /**
     * Kept so that both setMessage overloads can change the text after the dialog is built.
     */
    private final TextView messageView;

    public LoadingDialog(Context context) {
        this(context, false);
    }

    public LoadingDialog(Context context, boolean cancelOnTouchOutside) {
        super(context);
        // Must run before the setContentView call below, because a window feature can't be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // This is 16 dp in pixels. At density 2 it is 32 px, which gives 64 px of padding at each
        // side and 32 px at the top and bottom.
        int pad = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setText("加载中...");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad / 2;
        box.addView(messageView, lp);

        setContentView(box);
        if (getWindow() != null) {
            // Clears the default dialog frame so that only the rounded box shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }
}
