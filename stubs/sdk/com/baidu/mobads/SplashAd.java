package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the Baidu mobile ads SDK's splash ad: no ad network is reached, so there is never
 * an ad to show. Each splash ad fails at once (after the constructor returns, on the main
 * thread), telling its listener that no ad could be had; the container stays empty.
 */
public class SplashAd {

    /** The size of the cache for video ads; with no ads there is nothing to cache. */
    public static void setMaxVideoCacheCapacityMb(int megabytes) {
    }

    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener,
                    String adPlaceId, boolean canClick) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad service in this build");
            }
        });
    }
}
