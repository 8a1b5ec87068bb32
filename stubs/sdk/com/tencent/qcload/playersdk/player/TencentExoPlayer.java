package com.tencent.qcload.playersdk.player;

import android.text.TextUtils;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

/**
 * Stand-in for the Tencent Cloud (qcload) player SDK: the player behind a VideoRootFrame. It
 * decodes nothing: given a play list with a video, it goes through the states a player goes
 * through to be ready, telling its listener of each.
 */
public class TencentExoPlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_READY = 4;

    private final PlayerControl playerControl;
    private PlayerListener listener;
    private int state = STATE_IDLE;

    /** @param fullScreenToggle what the full-screen control does (the frame's toggle) */
    public TencentExoPlayer(Runnable fullScreenToggle) {
        this.playerControl = new PlayerControl(fullScreenToggle);
    }

    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /** Prepares the play list's first entry. */
    public void play(List<VideoInfo> videos) {
        if (videos == null || videos.isEmpty() || videos.get(0) == null
                || TextUtils.isEmpty(videos.get(0).url)) {
            if (listener != null) {
                listener.onError(new IllegalArgumentException("no video to play"));
            }
            return;
        }
        setState(STATE_PREPARING);
        setState(STATE_READY);
    }

    /** Nothing plays, so there is nothing to pause. */
    public void pause() {
    }

    public void release() {
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    /** The player's controls as its on-screen buttons use them. */
    public static class PlayerControl {
        private final Runnable fullScreenToggle;

        PlayerControl(Runnable fullScreenToggle) {
            this.fullScreenToggle = fullScreenToggle;
        }

        public void toggleFullScreen() {
            fullScreenToggle.run();
        }
    }
}
