package com.a15w.android;

import com.sohu.cyan.android.sdk.api.CyanSdk;

import cn.jpush.android.api.JPushInterface;
import unnamed.ScreenUtil;

/**
 * The application (manifest android:name). It keeps the instance for code without a Context and
 * sets up what every screen relies on: the screen metrics of ScreenUtil, push and comments.
 */
public class A15wApplication extends BaseApplication {

    private static A15wApplication instance;

    /**
     * Push registration id; MyReceiver writes it when the push service reports it, and requests
     * send it ("push"). Null until then.
     */
    public static String registrationId;

    /**
     * True once a hot-fix patch has been applied, so that the bases end the process when the app
     * goes to the background. No patch is ever applied, so it stays false.
     */
    public static boolean patchApplied = false;

    public static A15wApplication getInstance() {
        return instance;
    }

    /**
     * The application Context, which image loading (Picasso.with) and the network layer use.
     */
    public static A15wApplication initPicasso() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ScreenUtil.init(this);
        // Push: MyReceiver gets the registration id and the messages once the service is started.
        JPushInterface.init(this);
        String pushId = JPushInterface.getRegistrationID(this);
        if (pushId != null && pushId.length() > 0) {
            registrationId = pushId;
        }
        // Comments: the comment service is made once here; screens take it with getInstance.
        CyanSdk.getInstance(this);
    }

}
