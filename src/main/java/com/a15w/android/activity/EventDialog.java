/*
 * Shows an event image built from an EventBean passed as the "bean" extra. initViews closes the
 * screen at once when the event has no cover. Otherwise it records the event's data id under the
 * "eventId" preference and loads the cover. Tapping the cover opens the event's target page
 * through AppUtils.openPage. The back key is consumed, so once the image is shown, only the close
 * icon or a successful open finishes the screen.
 */
package com.a15w.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.EventBean;
import com.makeramen.roundedimageview.RoundedImageView;

import unnamed.PicassoImageLoader;
import unnamed.PrefsUtil;
import unnamed.AppUtils;

/**
 * @description 活动弹窗
 */
public class EventDialog extends BaseActivity {
    private EventBean event;

    private ImageView closeIcon;
    private RoundedImageView eventImage;

    @Override
    protected void readIntentData(Bundle bundle) {
        super.readIntentData(bundle);
        // May be null when the extra is missing; every later use checks for null first.
        event = (EventBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.event_layout;
    }

    @Override
    public void initViews() {
        closeIcon = (ImageView) findViewById(R.id.iv_cancle);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        eventImage = (RoundedImageView) findViewById(R.id.iv_event_img);
        eventImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a page needs a cover, an article type and an extra; the extra is passed
                // to openPage as the url.
                if (isEventInvalid(event)) {
                    return;
                }
                String type = event.getNeedAlert().getArticleType();
                String url = event.getNeedAlert().getExtra();
                try {
                    // The article type must parse as an int, such as "3". A non-numeric value is
                    // caught and printed, and the screen stays open.
                    AppUtils.openPage(EventDialog.this, Integer.parseInt(type), url);
                    finish();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        // The listeners above are already attached at this point, but in the finish branch the
        // image is never loaded.
        if (event == null || event.getNeedAlert() == null
                || TextUtils.isEmpty(event.getNeedAlert().getCover())) {
            finish();
        } else {
            if (!TextUtils.isEmpty(event.getNeedAlert().getDataId())) {
                // The id is stored only when present; an empty id leaves any earlier "eventId"
                // value in place.
                PrefsUtil.putValue(EventDialog.this, "eventId", event.getNeedAlert().getDataId());
            }
            PicassoImageLoader.loadSimple(eventImage, event.getNeedAlert().getCover(), 0, 0);
        }
    }

    @Override
    public void initData() {
    }

    private boolean isEventInvalid(EventBean eventBean) {
        return eventBean == null || eventBean.getNeedAlert() == null ||
                TextUtils.isEmpty(eventBean.getNeedAlert().getCover()) ||
                TextUtils.isEmpty(eventBean.getNeedAlert().getArticleType()) ||
                TextUtils.isEmpty(eventBean.getNeedAlert().getExtra());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so it cannot dismiss this screen.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Passing zero for both animations removes the transition when this screen pauses.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
