package com.a15w.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Dialog whose content is the layout given with setLayoutID. The layout is inflated when the
 * dialog is first shown; initView then gets the inflated view so the caller can fill in the
 * texts and hook up the buttons (which call dismiss()).
 * It holds its Dialog rather than extending it, so inside the callers' anonymous subclasses
 * OnClickListener still means the View.OnClickListener they import, and findViewById looks in
 * the dialog's layout.
 */
public abstract class CustomAlertDialog {

    private final Dialog dialog;

    private int layoutID;

    private View contentView;

    public CustomAlertDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    public void show() {
        if (contentView == null) {
            contentView = LayoutInflater.from(dialog.getContext()).inflate(layoutID, null);
            dialog.setContentView(contentView);
            if (dialog.getWindow() != null) {
                // The layouts draw their own rounded background.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            initView(contentView);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public abstract void initView(View view);
}
