package com.a15w.android.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.a15w.android.activity.VideoDetailActivity;
import com.a15w.android.bean.GameVideoBean;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.AppApi;
import unnamed.AppUtils;
import unnamed.GameVideoHolder;
import unnamed.PicassoImageLoader;
import unnamed.UrlCallback;
import unnamed.UserApi;
import unnamed.UserPrefs;

/**
 * Inline player of the video list rows. Rows are set up with an empty url, the title and the
 * video item (setUp("", 0, title, video)); the address is worked out when the user taps play
 * (or the thumbnail):
 * sources 2 and 3 are resolved to an MP4 address with AppApi.resolveVideoUrl and play in the row
 * (the play is counted like VideoDetailActivity counts it), any other source is a web page and
 * opens in VideoDetailActivity. A start posts GameVideoHolder (the VideoPlayEvent) with the
 * video, so the list knows which row plays.
 */
public class JCVideoPlayer15w extends JCVideoPlayerStandard {

    private String categoryId = "";
    private boolean resolving;

    public JCVideoPlayer15w(Context context) {
        super(context);
    }

    public JCVideoPlayer15w(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setThumb(String thumbnail) {
        PicassoImageLoader.loadSimple(thumbImageView, thumbnail, 0, 0);
    }

    private GameVideoBean.ListBean getVideo() {
        if (objects != null && objects.length > 1 && objects[1] instanceof GameVideoBean.ListBean) {
            return (GameVideoBean.ListBean) objects[1];
        }
        return null;
    }

    @Override
    public void onClick(final View v) {
        final GameVideoBean.ListBean video = getVideo();
        // Both the play button and the thumbnail start playback.
        if ((v == startButton || v == thumbImageView) && TextUtils.isEmpty(url) && video != null && currentState == CURRENT_STATE_NORMAL) {
            if (video.getSource() == 2 || video.getSource() == 3) {
                if (resolving) {
                    return;
                }
                resolving = true;
                final Object[] setUpObjects = objects;
                final int screen = currentScreen;
                AppApi.resolveVideoUrl(video.getSource(), video.getAtomAddress(), new UrlCallback() {
                    @Override
                    public void callBack(String videoUrl) {
                        resolving = false;
                        // The row may have been bound to another video meanwhile.
                        if (getVideo() != video) {
                            return;
                        }
                        if (TextUtils.isEmpty(videoUrl)) {
                            Toast.makeText(getContext(), "视频地址获取失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        setUp(videoUrl, screen, setUpObjects);
                        JCVideoPlayer15w.super.onClick(v);
                    }
                });
            } else {
                Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                intent.putExtra("url", video.getAtomAddress());
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("videoId", video.getVideoId());
                if (!(getContext() instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getContext().startActivity(intent);
            }
            return;
        }
        super.onClick(v);
    }

    @Override
    public void prepareVideo() {
        super.prepareVideo();
        GameVideoBean.ListBean video = getVideo();
        if (video != null) {
            EventBus.getDefault().post(new GameVideoHolder(video));
            countPlay(video);
        }
    }

    /** Reports the play with the same request VideoDetailActivity sends; the answer is not used. */
    private void countPlay(GameVideoBean.ListBean video) {
        String userId = UserPrefs.getUserId(getContext());
        if (TextUtils.isEmpty(userId)) {
            userId = AppUtils.getDeviceId2(getContext());
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("categoryId", categoryId);
        params.put("videoId", video.getVideoId());
        UserApi.getVideoCount(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }
}
