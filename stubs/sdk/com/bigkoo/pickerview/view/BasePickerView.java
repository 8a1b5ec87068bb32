/*
 * The panel is a plain Dialog pinned to the bottom of the window, and its dismissal is passed on
 * to the picker's OnDismissListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.listener.OnDismissListener;

/**
 * Stand-in for the Android-PickerView library (bigkoo): a panel at the bottom of the screen (a
 * dialog) whose content subclasses put into {@link #contentContainer}.
 */
public class BasePickerView {
    protected ViewGroup contentContainer;
    private final Dialog dialog;
    private OnDismissListener onDismissListener;

    public BasePickerView(Context context) {
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(Color.WHITE);
        // The panel is a Dialog window here, shown and closed without the slide-in and slide-out
        // animation the library plays.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(BasePickerView.this);
                }
            }
        });
    }

    /** Whether a tap outside the panel or the back key closes it. */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
