package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tencent.qcload.playersdk.player.TencentExoPlayer;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

/**
 * Stand-in for the Tencent Cloud (qcload) player SDK: the player view that layouts hold. It is a
 * plain black frame with a full-screen button in its lower right corner; it hands what it is asked
 * to play to its {@link TencentExoPlayer}, which reports state changes to the listener. The
 * player is held in a private field named {@code player}: screens read it by reflection to leave
 * full screen on the back key.
 * <p>
 * The button takes the app's id {@code fullscreen} and drawable
 * {@code qcloud_player_media_fullscreen_stretch} (shown while not full screen) and
 * {@code qcloud_player_media_fullscreen_shrink} (while full screen) where the app defines them.
 */
public class VideoRootFrame extends FrameLayout {

    private TencentExoPlayer player;
    private ImageButton fullScreenButton;
    private UiChangeInterface toggleFullScreenHandler;
    private boolean fullScreen;

    public VideoRootFrame(Context context) {
        super(context);
        init(context);
    }

    public VideoRootFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoRootFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        player = new TencentExoPlayer(new Runnable() {
            @Override
            public void run() {
                toggleFullScreen();
            }
        });
        fullScreenButton = new ImageButton(context);
        fullScreenButton.setBackgroundColor(Color.TRANSPARENT);
        int id = appResource("id", "fullscreen");
        if (id != 0) {
            fullScreenButton.setId(id);
        }
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.getPlayerControl().toggleFullScreen();
            }
        });
        showFullScreenIcon();
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void play(List<VideoInfo> videos) {
        player.play(videos);
    }

    public void pause() {
        player.pause();
    }

    public void release() {
        player.release();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setListener(PlayerListener listener) {
        player.setListener(listener);
    }

    public void setToggleFullScreenHandler(UiChangeInterface handler) {
        this.toggleFullScreenHandler = handler;
    }

    /** The handler is told first, while {@link #isFullScreen()} still gives the old state. */
    private void toggleFullScreen() {
        if (toggleFullScreenHandler != null) {
            toggleFullScreenHandler.OnChange();
        }
        fullScreen = !fullScreen;
        showFullScreenIcon();
    }

    private void showFullScreenIcon() {
        int icon = appResource("drawable", fullScreen
                ? "qcloud_player_media_fullscreen_shrink" : "qcloud_player_media_fullscreen_stretch");
        if (icon != 0) {
            fullScreenButton.setImageResource(icon);
        }
    }

    private int appResource(String type, String name) {
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }
}
