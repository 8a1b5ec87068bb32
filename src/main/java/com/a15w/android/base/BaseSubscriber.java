/*
 * Base RxJava subscriber that turns request errors into typed callbacks and can drop duplicate
 * concurrent requests. With isUniq, a static map keyed by tag records whether a request with that
 * tag is in flight. onStart sets the flag, or unsubscribes a second subscriber that finds it set.
 * onCompleted, onError or unsubscription clear it. onError sorts the Throwable in dealError and
 * calls onApiError, onNetError, onParseError, onNoCache or onOtherError, which subclasses
 * override; onNext is left to subclasses.
 */
package com.a15w.android.base;

import android.content.Context;
import android.net.ParseException;
import android.widget.Toast;

import com.a15w.android.okhttp.exception.ApiException;
import com.a15w.android.okhttp.exception.NoCacheException;
import com.google.gson.JsonParseException;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import unnamed.Logger;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public abstract class BaseSubscriber<T> extends Subscriber<T> {
    private Context context;

    //请求 tag 的集合
    private static Map<Object, Boolean> tags = new HashMap<>();
    //同一个tag的请求是否可以请求多次
    private boolean isUniq = false;

    /**
     * Key into the static tags map, which every subscriber shares and which never loses entries;
     * null is a valid key. isUniq true means a second subscriber with the same key is dropped
     * while the first is still running.
     */
    private Object tag = null;

    /**
     * The constructors without a tag leave isUniq false, so no duplicate check happens.
     */
    public BaseSubscriber() {
    }

    public BaseSubscriber(Context context) {
        this.context = context;
    }

    /**
     * Registers the tag with false only if it is new. An existing entry keeps its flag, so a
     * subscriber built while another is in flight sees true in onStart.
     */
    public BaseSubscriber(Context context, boolean isUniq, Object tag) {
        this.context = context;
        this.isUniq = isUniq;
        if (!tags.containsKey(tag)) {
            tags.put(tag, false);
        }
        this.tag = tag;
    }

    public BaseSubscriber(boolean isUniq, Object tag) {
        this.isUniq = isUniq;
        if (!tags.containsKey(tag)) {
            tags.put(tag, false);
        }
        this.tag = tag;
    }

    @Override
    public void onStart() {
        // Example with tag "list": A starts and sets the flag to true. B starts, finds true and
        // unsubscribes. A completes and resets the flag to false. C starts and proceeds.
        super.onStart();
        // 判断isUniq，如果为true，则表示同一个接口同时只允许请求一次,否则重复请求时跳过
        if (this.isUniq) {
            // When isUniq is true the constructor has registered the tag, so this lookup is never
            // null. A duplicate unsubscribes itself and leaves the flag set; the request that set
            // it clears it when it ends or is unsubscribed, as when its page closes.
            if (tags.get(tag)) {
                unsubscribe();
            } else {
                tags.put(tag, true);
                // Added to this subscriber's own subscriptions, so the reset also runs on
                // unsubscribe even if neither onCompleted nor onError is called.
                add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        tags.put(tag, false);
                    }
                }));
            }
        }
    }

    @Override
    public void onCompleted() {
        if (isUniq) tags.put(tag, false);
    }

    @Override
    public void onError(Throwable e) {
        // The flag is cleared before dealError, so a subclass handler can start the same request
        // again.
        if (isUniq) tags.put(tag, false);
        dealError(e);
    }

    /**
     * Shows message as a short toast only when a context was given. code and data reach only the
     * log, unless a subclass uses them.
     */
    public void onApiError(int code, String message, Object data) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        Logger.error("Api 异常:" + code + "," + message);
    }

    public void onNetError(Throwable e) {
        if (context != null) {
        }
        Logger.error("网络错误:" + e.getMessage());
    }

    public void onParseError(Throwable e) {
        if (context != null) {
        }
        Logger.error("解析异常:" + e.getMessage());
    }

    public void onNoCache() {
        if (context != null) {
        }
        Logger.error("使用了'FORCE_CACHE',但是无缓存");
    }

    public void onOtherError(Throwable e) {
        Logger.error("其他错误:" + e.getMessage());
        e.printStackTrace();
    }

    /**
     * Checks run in order. Anything unmatched goes to onOtherError, including IO errors such as
     * socket timeouts that are not SocketException. ParseException here is
     * android.net.ParseException, not java.text.
     */
    protected void dealError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            onApiError(apiException.getCode(), apiException.getMessage(),apiException.getData());
        } else if (e instanceof HttpException
                || e instanceof UnknownHostException
                || e instanceof SocketException) {
            onNetError(e);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            onParseError(e);
        } else if (e instanceof NoCacheException) {
            onNoCache();
        } else {
            onOtherError(e);
        }
    }

}
