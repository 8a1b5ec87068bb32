package dxtx.dj.pay.iter;

import dxtx.dj.pay.model.ResultModel;

/**
 * 支付回调接口
 */
public interface PayCallback {
    /**
     * 成功
     *
     * @param resultModel resultModel
     */
    public void onSuccess(ResultModel resultModel);

    /**
     * 失败
     *
     * @param statusCode statusCode
     * @param msg        msg
     */
    public void onFailure(int statusCode, String msg);
}
