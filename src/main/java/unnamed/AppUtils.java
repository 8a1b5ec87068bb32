package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.a15w.android.A15wApplication;
import com.a15w.android.activity.CommentListActivity;
import com.a15w.android.activity.GuessMatchListActivity;
import com.a15w.android.activity.H5ContainerActivity;
import com.a15w.android.activity.H5ContainerForVideoActivity;
import com.a15w.android.activity.H5MatchDetailActivity;
import com.a15w.android.activity.H5SingleUrlActivity;
import com.a15w.android.activity.ImageViewpagerActivity;
import com.a15w.android.activity.SpecialTopicActivity;
import com.a15w.android.activity.TopicGuessActivity;
import com.a15w.android.activity.UserTeamActivity;
import com.a15w.android.main.MainActivity;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import okhttp3.HttpUrl;

/**
 * App-wide helpers: opening a screen by its content type, app and device facts, network state and
 * view captures. Methods without a Context use the application.
 */
public class AppUtils {

    private static final String DEVICE_ID_KEY = "device_unique_id";

    /**
     * Opens the screen for a content type with its id or url, by the same table the push receiver
     * uses (MyReceiver.startTargetActivity): 0, 3, 9 news; 1, 6 video; 2 match; 4 pictures; 5, 24
     * web page; 8 special topic; 13, 14 team or player; 15 the guess tab; 16 guess matches; 18 a
     * match from the guess list; 19 topic guesses; 21 news of a data milestone; 23 web page. 20 and
     * 22 open nothing; any other type opens the main screen.
     */
    public static void openPage(Context context, int type, String extra) {
        Intent intent = new Intent();
        switch (type) {
            case 0:
            case 3:
            case 9:
                intent.setClass(context, H5ContainerActivity.class);
                intent.putExtra(H5ContainerActivity.EXTRA_ID, extra);
                intent.putExtra(H5ContainerActivity.EXTRA_TYPE, type);
                break;
            case 1:
            case 6:
                intent.setClass(context, H5ContainerForVideoActivity.class);
                intent.putExtra(H5ContainerForVideoActivity.EXTRA_ID, extra);
                intent.putExtra(H5ContainerForVideoActivity.EXTRA_TYPE, type);
                break;
            case 2:
                intent.setClass(context, H5MatchDetailActivity.class);
                intent.putExtra(H5MatchDetailActivity.KEY_ID, extra);
                intent.putExtra(H5MatchDetailActivity.KEY_TYPE, type);
                break;
            case 4:
                intent.setClass(context, ImageViewpagerActivity.class);
                intent.putExtra("id", extra);
                break;
            case 5:
            case 24:
                intent.setClass(context, H5SingleUrlActivity.class);
                intent.putExtra(H5SingleUrlActivity.EXTRA_ID, extra);
                intent.putExtra(H5SingleUrlActivity.EXTRA_TYPE, type);
                break;
            case 8:
                intent.setClass(context, SpecialTopicActivity.class);
                intent.putExtra(SpecialTopicActivity.dataIdExtra, extra);
                break;
            case 13:
            case 14:
                intent.setClass(context, UserTeamActivity.class);
                intent.putExtra("type", type == 13 ? 0 : 1);
                intent.putExtra("dataId", extra);
                break;
            case 15:
                intent.setClass(context, MainActivity.class);
                intent.putExtra("type", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 16:
                intent.setClass(context, GuessMatchListActivity.class);
                break;
            case 18:
                intent.setClass(context, H5MatchDetailActivity.class);
                intent.putExtra(H5MatchDetailActivity.KEY_ID, extra);
                intent.putExtra(H5MatchDetailActivity.KEY_TYPE, 2);
                intent.putExtra("fromGuess", true);
                break;
            case 19:
                intent.setClass(context, TopicGuessActivity.class);
                break;
            case 20:
            case 22:
                return;
            case 21:
                intent.setClass(context, H5ContainerActivity.class);
                intent.putExtra(H5ContainerActivity.EXTRA_ID, extra);
                intent.putExtra(H5ContainerActivity.EXTRA_TYPE, 5);
                intent.putExtra("fromDataMilestone", true);
                break;
            case 23:
                intent.setClass(context, H5SingleUrlActivity.class);
                intent.putExtra(H5SingleUrlActivity.EXTRA_ID, extra);
                intent.putExtra(H5SingleUrlActivity.EXTRA_TYPE, 5);
                break;
            default:
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
        }
        startActivity(context, intent);
    }

    /**
     * Opens a related item of a detail page (0 news, 1 video) by its id.
     */
    public static void openDetail(Context context, int type, String id) {
        openPage(context, type, id);
    }

    /**
     * Opens the comments of a topic (its source id and title) for a logged-in user; a user who is
     * not logged in is sent to log in first.
     */
    public static void loginAndLoadTopic(Context context, String sourceId, String title) {
        if (!UserPrefs.isLoggedIn(context)) {
            LoginNavigator.startLoginActivity(context);
            return;
        }
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("topicSourceId", sourceId);
        intent.putExtra("topicTitle", title);
        intent.putExtra("topicUrl", "");
        startActivity(context, intent);
    }

    /**
     * The comment page of a web page: the same as loginAndLoadTopic.
     */
    public static void openComment(Context context, String sourceId, String title) {
        loginAndLoadTopic(context, sourceId, title);
    }

    /**
     * Adds the logged-in user's uid and token to a page url.
     */
    public static String appendUserParams(Context context, String url) {
        if (url == null) {
            return null;
        }
        String uid = UserPrefs.getUserId(context);
        String token = UserPrefs.getUserToken(context);
        return url + (url.contains("?") ? "&" : "?") + "uid=" + (uid == null ? "" : uid)
                + "&token=" + (token == null ? "" : token);
    }

    /**
     * Whether a page is the app's own: one of its assets, or a page of its backend, whose hosts are
     * written *.example in this code, or of the a15w.server setting (HttpClientProvider.server()).
     * The H5 screens' bridges give the user's token, id and stored values to these pages only.
     */
    public static boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        HttpUrl page = HttpUrl.parse(url);
        HttpUrl server = HttpClientProvider.server();
        return page != null && (page.host().endsWith(".example") || server != null && page.host().equals(server.host()));
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getVersionCode() {
        return getVersionCode(A15wApplication.getInstance());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionName() {
        return getVersionName(A15wApplication.getInstance());
    }

    /**
     * The phone's device id (IMEI), or null when the phone does not give it (no permission, no
     * telephony, or a system that no longer gives it to apps).
     */
    public static String getDeviceId2(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The phone's device id, or the Android id when the phone does not give it.
     */
    public static String getDeviceId(Context context) {
        String id = getDeviceId2(context);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * An id that stays the same for this install: the Android id, or a random id kept in the
     * preferences when there is none.
     */
    public static String getDeviceUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = (String) PrefsUtil.getValue(context, DEVICE_ID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            PrefsUtil.putValue(context, DEVICE_ID_KEY, id);
        }
        return id;
    }

    /**
     * A meta-data value of the application in the manifest, "" when it is missing.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The characters at odd indexes: "abcdef" gives "bdf".
     */
    public static String pickOddChars(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < text.length(); i += 2) {
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }

    /**
     * Whether the named process runs in the foreground.
     */
    public static boolean isProcessForeground(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Whether the current network is Wi-Fi.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) A15wApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi() {
        return isWifiConnected();
    }

    /**
     * The view as drawn on screen, as a bitmap of its size.
     */
    public static Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The whole page of a web view, not only its visible part.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap captureWebView(WebView webView) {
        int width = webView.getWidth();
        int height = (int) (webView.getContentHeight() * webView.getScale());
        if (width <= 0 || height <= 0) {
            return captureView(webView);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A ratio as a whole-number percent: 0.256 gives "25".
     */
    public static String formatPercent(double ratio) {
        if (Double.isNaN(ratio) || Double.isInfinite(ratio)) {
            return String.valueOf((int) (ratio * 100));
        }
        return String.valueOf(BigDecimal.valueOf(ratio).movePointRight(2).intValue());
    }

    /**
     * The last four characters, e.g. of a card number; a shorter text as it is.
     */
    public static String getLastFourChars(String text) {
        if (text == null) {
            return "";
        }
        return text.length() <= 4 ? text : text.substring(text.length() - 4);
    }

}
