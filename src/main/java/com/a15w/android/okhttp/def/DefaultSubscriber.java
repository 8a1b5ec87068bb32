package com.a15w.android.okhttp.def;

import android.content.Context;

import com.a15w.android.base.BaseSubscriber;

/**
 * The subscriber requests use: a result goes to onSuccess; errors go through BaseSubscriber to
 * onApiError, onNetError, onParseError, onNoCache or onOtherError.
 */
public abstract class DefaultSubscriber<T> extends BaseSubscriber<T> {

    public DefaultSubscriber() {
        super();
    }

    /**
     * With a Context, API errors are shown as a toast.
     */
    public DefaultSubscriber(Context context) {
        super(context);
    }

    /**
     * isUniq true lets only one request of the same tag run at a time.
     */
    public DefaultSubscriber(Context context, boolean isUniq, Object tag) {
        super(context, isUniq, tag);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * The result of the request.
     */
    public void onSuccess(T t) {
    }

}
