package com.tencent.qcload.playersdk.ui;

/**
 * Stand-in for the Tencent Cloud (qcload) player SDK: told when the player's full-screen button is
 * pressed, before the player's full-screen state flips, so {@link VideoRootFrame#isFullScreen()}
 * still gives the state being left.
 */
public interface UiChangeInterface {
    void OnChange();
}
