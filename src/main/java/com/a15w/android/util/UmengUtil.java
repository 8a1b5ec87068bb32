package com.a15w.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.a15w.android.bean.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

/**
 * Sharing to and signing in with the social platforms, through the Umeng share SDK. The screen
 * that shares forwards its onActivityResult to UMShareAPI.
 */
public class UmengUtil {

    public static final SHARE_MEDIA SINA = SHARE_MEDIA.SINA;
    public static final SHARE_MEDIA WEIXIN = SHARE_MEDIA.WEIXIN;
    public static final SHARE_MEDIA WEIXIN_CIRCLE = SHARE_MEDIA.WEIXIN_CIRCLE;
    public static final SHARE_MEDIA QQ = SHARE_MEDIA.QQ;
    public static final SHARE_MEDIA QZONE = SHARE_MEDIA.QZONE;

    /**
     * The outcome of a share.
     */
    public interface ShareCallBack {
        void onComplete(SHARE_MEDIA platform);

        void onError(SHARE_MEDIA platform, Throwable throwable);

        void onCancel(SHARE_MEDIA platform);
    }

    /**
     * The outcome of a sign-in; on success the account as the app's login request needs it.
     */
    public interface LoginCallBack {
        void onComplete(SHARE_MEDIA platform, UserInfo userInfo);

        void onError(SHARE_MEDIA platform, Throwable throwable);

        void onCancel(SHARE_MEDIA platform);
    }

    private final Activity activity;

    public UmengUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shares the image when one is given (e.g. a screenshot), else a web page: its title, a
     * description, the page url and the url of a thumbnail (none when empty).
     */
    public void share(SHARE_MEDIA platform, String title, String content, String targetUrl,
                      String imageUrl, final ShareCallBack callBack, Bitmap image) {
        ShareAction action = new ShareAction(activity).setPlatform(platform);
        if (image != null) {
            action.withMedia(new UMImage(activity, image));
        } else {
            UMWeb web = new UMWeb(targetUrl);
            web.setTitle(title);
            web.setDescription(content);
            if (!TextUtils.isEmpty(imageUrl)) {
                web.setThumb(new UMImage(activity, imageUrl));
            }
            action.withMedia(web);
        }
        action.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (callBack != null) {
                    callBack.onComplete(platform);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                if (callBack != null) {
                    callBack.onError(platform, t);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (callBack != null) {
                    callBack.onCancel(platform);
                }
            }
        });
        action.share();
    }

    /**
     * Signs in with the platform's account and hands over the account: its openid, nickname,
     * avatar, tokens and their expiry, and the platform as authType.
     */
    public void authLogin(final SHARE_MEDIA platform, final LoginCallBack callBack) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA p, Map<String, String> data) {
                JsonObject account = new JsonObject();
                account.addProperty("authType", p.name());
                account.addProperty("openid", first(data, "openid", "uid"));
                account.addProperty("nickname", first(data, "name", "screen_name"));
                account.addProperty("avatar", first(data, "iconurl", "profile_image_url"));
                account.addProperty("accessToken", first(data, "accessToken", "access_token"));
                account.addProperty("refreshToken", first(data, "refreshToken", "refresh_token"));
                account.addProperty("expTime", first(data, "expiration", "expires_in"));
                callBack.onComplete(p, new Gson().fromJson(account, UserInfo.class));
            }

            @Override
            public void onError(SHARE_MEDIA p, Throwable t) {
                callBack.onError(p, t);
            }

            @Override
            public void onCancel(SHARE_MEDIA p) {
                callBack.onCancel(p);
            }
        });
    }

    private static String first(Map<String, String> data, String key, String otherKey) {
        if (data == null) {
            return null;
        }
        String value = data.get(key);
        return value != null ? value : data.get(otherKey);
    }

}
