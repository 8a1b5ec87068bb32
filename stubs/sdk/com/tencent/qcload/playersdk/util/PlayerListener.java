package com.tencent.qcload.playersdk.util;

/**
 * Stand-in for the Tencent Cloud (qcload) player SDK: told of the player's state changes (the
 * numbers of {@link com.tencent.qcload.playersdk.player.TencentExoPlayer}) and of errors.
 */
public interface PlayerListener {
    void onStateChanged(int state);

    void onError(Exception e);
}
