/*
 * Routes an order request's result back into PayuPlugin. Success goes to openPayPage; failure
 * closes the progress dialog and reports to the caller's PayBack. One instance is built per
 * request, holding that request's context, callback and dialog.
 */
package sdk.pay;

import android.app.ProgressDialog;
import android.content.Context;

import dxtx.dj.pay.enums.SdkMode;
import dxtx.dj.pay.iter.PayBack;
import dxtx.dj.pay.iter.PayCallback;
import dxtx.dj.pay.iter.ServerUrls;
import dxtx.dj.pay.model.ResultModel;

class PayRequestCallback implements PayCallback {

    final PayuPlugin plugin;
    final Context context;
    final PayBack back;
    final ProgressDialog dialog;

    PayRequestCallback(PayuPlugin plugin,Context context, PayBack payBack, ProgressDialog progressDialog) {
        this.plugin = plugin;
        this.context = context;
        this.back = payBack;
        this.dialog = progressDialog;
    }

    @Override
    public void onSuccess(ResultModel resultModel) {
        plugin.openPayPage(context, resultModel, back, dialog);
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        if (SdkMode.RELEASE != ServerUrls.mode) {
            System.out.println(String.format("Exception : %d %s", statusCode, msg));
        }
        // Dismissing before notifying means the dialog is already gone even if the caller's
        // failure handler throws.
        plugin.dismissDialog(dialog);
        plugin.notifyFailure(back, statusCode, msg);
    }
}
