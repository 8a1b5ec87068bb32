package com.baidu.mobads;

/**
 * Stand-in for the Baidu mobile ads SDK: told what became of a splash ad.
 */
public interface SplashAdListener {
    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}
