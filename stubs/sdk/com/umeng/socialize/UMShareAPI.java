package com.umeng.socialize;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;


/**
 * Stand-in for the Umeng share SDK: no share or sign-in service is reached.
 * <ul>
 * <li>Sharing hands the content to Android's share sheet (ACTION_SEND in a chooser, started for a
 * result). When the user picks a target, the share's callback gets onResult; when the sheet
 * comes back with no target picked, onCancel; when nothing can take the content, onError. The
 * screen that shares forwards its onActivityResult here, as the app's screens do.</li>
 * <li>Signing in with a platform account is a service that is not rebuilt: it always ends as a
 * cancelled sign-in.</li>
 * </ul>
 */
public class UMShareAPI {
    static final int REQUEST_SHARE = 0x5a11;
    private static final String ACTION_CHOSEN = "com.umeng.socialize.action.SHARE_TARGET_CHOSEN";

    private static UMShareAPI instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ShareAction pending;
    private BroadcastReceiver chosenReceiver;

    private UMShareAPI(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** Ends a share sheet opened by a share: no target picked means the share was cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && pending != null) {
            ShareAction action = pending;
            finishPending();
            if (action.callback != null) {
                action.callback.onCancel(action.platform);
            }
        }
    }

    /** Signing in through a platform is not rebuilt: the listener hears a cancelled sign-in. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(platform);
            }
        });
    }

    void share(ShareAction action) {
        if (pending != null) {
            // A share sheet left open without an answer: the earlier share is over.
            ShareAction earlier = pending;
            finishPending();
            if (earlier.callback != null) {
                earlier.callback.onCancel(earlier.platform);
            }
        }
        Intent send;
        try {
            send = sendIntent(action);
        } catch (RuntimeException e) {
            if (action.callback != null) {
                action.callback.onError(action.platform, e);
            }
            return;
        }
        Intent chooser;
        String title = action.web != null ? action.web.getTitle() : null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            listenForChoice();
            Intent chosen = new Intent(ACTION_CHOSEN).setPackage(appContext.getPackageName());
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            PendingIntent pi = PendingIntent.getBroadcast(appContext, REQUEST_SHARE, chosen, flags);
            chooser = Intent.createChooser(send, title, pi.getIntentSender());
        } else {
            chooser = Intent.createChooser(send, title);
        }
        pending = action;
        try {
            action.activity.startActivityForResult(chooser, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            finishPending();
            if (action.callback != null) {
                action.callback.onError(action.platform, e);
            }
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // No word of the pick comes back before Android 5.1: the hand-over is the result.
            finishPending();
            if (action.callback != null) {
                action.callback.onResult(action.platform);
            }
        }
    }

    private Intent sendIntent(ShareAction action) {
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder text = new StringBuilder();
        String subject = null;
        if (action.web != null) {
            subject = action.web.getTitle();
            append(text, action.web.getDescription());
        }
        if (action.web != null) {
            append(text, action.web.getUrl());
        }
        UMImage image = action.image;
        if (image != null && image.getBitmap() != null) {
            File file = new File(appContext.getCacheDir(), "share/share.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new IllegalStateException("the image could not be stored for sharing", e);
            }
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(appContext,
                    appContext.getPackageName() + ".fileprovider", file));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            if (image != null) {
                append(text, image.getUrl());
            }
            send.setType("text/plain");
        }
        if (!TextUtils.isEmpty(subject)) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text.length() > 0) {
            send.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        return send;
    }

    private static void append(StringBuilder text, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(part);
        }
    }

    private void listenForChoice() {
        if (chosenReceiver != null) {
            return;
        }
        chosenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ShareAction action = pending;
                if (action == null) {
                    return;
                }
                finishPending();
                if (action.callback != null) {
                    action.callback.onResult(action.platform);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_CHOSEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(chosenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(chosenReceiver, filter);
        }
    }

    private void finishPending() {
        pending = null;
        if (chosenReceiver != null) {
            appContext.unregisterReceiver(chosenReceiver);
            chosenReceiver = null;
        }
    }
}
