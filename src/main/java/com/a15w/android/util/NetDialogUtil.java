package com.a15w.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * The loading dialog shown while a request runs. It is shown only over a live activity; with any
 * other Context the calls do nothing.
 */
public class NetDialogUtil {

    private final Context context;
    private ProgressDialog dialog;

    public NetDialogUtil(Context context) {
        this.context = context;
    }

    private boolean canShow() {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * Shows the dialog with the message ("加载中..." when empty).
     */
    public void showLoading(String message) {
        if (!canShow()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(TextUtils.isEmpty(message) ? "加载中..." : message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The activity's window is already gone.
            }
        }
    }

    public void show() {
        showLoading();
    }

    public void dismiss() {
        dismissLoading();
    }

}
