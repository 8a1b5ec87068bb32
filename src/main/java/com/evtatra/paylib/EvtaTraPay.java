/*
 * Singleton that holds merchant credentials and region settings, and starts a payment by
 * validating an order and launching EvtaTraPayActivity. Creating the instance reads the local IP
 * and starts a background task that downloads a remote config; if the config lists areas, the task
 * looks up the current city and marks the instance shielded on a match. Credentials come from
 * manifest meta-data through init, can be overridden by arguments, and are reloaded by startPay if
 * still missing. The callback given to startPay is stored and later receives results through
 * onCallback, including those from onWxResult.
 */
package com.evtatra.paylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtatra.paylib.util.HttpUtil;
import com.evtatra.paylib.util.Logger;
import com.evtatra.paylib.util.NetUtil;
import com.evtatra.paylib.callbacks.FFLPayCallback;
import com.evtatra.paylib.models.OrderBean;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvtaTraPay {
    /**
     * Result codes handed to FFLPayCallback.onPayResuilt through onCallback.
     */
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAIL = 1;
    public static final int PAY_CANCLE = 2;

    /**
     * Values for the type argument of startPay; any other value is treated like TYPE_WECHAT.
     */
    public static final int TYPE_WECHAT = 0;
    public static final int TYPE_ALIPAY = 1;
    private static boolean debug = false;
    /**
     * Stays 3000 ms within this class, which exposes only a getter for it.
     */
    private static long delayQueryMillis = 3000;
    private static EvtaTraPay instance;
    private FFLPayCallback payCallback;
    private int merId = -1;
    private String appKey = null;
    private String wxAppid = null;
    private ArrayList<String> shieldAreas = null;
    private String city = null;
    private String payIp = null;
    /**
     * Set by the background config task; false until that task finds a matching area, so payments
     * started earlier are not blocked.
     */
    private boolean shielded = false;
    private boolean testMode = false;
    private String packageName = null;

    private EvtaTraPay() {
        shieldAreas = new ArrayList<>();
        payIp = NetUtil.getIpAddress();
        // The first getInstance call therefore starts network work; shieldAreas must exist before
        // the task appends to it.
        new GetCityTask().execute();
    }

    public static synchronized EvtaTraPay getInstance() {
        if (null == instance) {
            synchronized (EvtaTraPay.class) {
                if (null == instance) {
                    instance = new EvtaTraPay();
                }
            }
        }
        return instance;
    }

    public static void setDebug(boolean debug) {
        EvtaTraPay.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static long getDelayQueryMillis() {
        return delayQueryMillis;
    }

    /**
     * Reads EVTATRA_MERID and EVTATRA_KEY from manifest meta-data; absent keys leave the previous
     * values, and a failed lookup is only logged.
     */
    public void init(Context context) {
        // A null context fails here before anything is read; startPay relies on this when it
        // re-runs init.
        if (null == context) {
            throw new RuntimeException("缺少初始化所需的必要参数");
        }

        packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo && null != appInfo.metaData) {
                if (appInfo.metaData.containsKey("EVTATRA_MERID")) {
                    merId = appInfo.metaData.getInt("EVTATRA_MERID", -1);
                }
                if (appInfo.metaData.containsKey("EVTATRA_KEY")) {
                    appKey = appInfo.metaData.getString("EVTATRA_KEY");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.error("Init", "get appInfo error");
        }
    }

    public void init(Context context, int merid, String key) {
        init(context);
        // Arguments override manifest values only when usable: a merid of 0 or less, or an empty
        // key, keeps what the manifest gave.
        if (merid > 0) {
            merId = merid;
        }
        if (!TextUtils.isEmpty(key)) {
            appKey = key;
        }
    }

    private void loadCity() {
        String response = HttpUtil.httpGet("http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json");
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if (!json.isNull("city")) {
                    city = json.getString("city");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.error("getConfig", "定位json解析出错：" + e.toString());
            }
        }
    }

    private void loadConfig() {
        String response = HttpUtil.httpGet("http://sdkconfig.example:1001/sdk_config.js");
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // Areas are appended to a list this class never clears, and the city is looked up
                // only when at least one area exists.
                if (!json.isNull("wxsdk_area")) {
                    JSONArray areaArr = json.getJSONArray("wxsdk_area");
                    if (null != areaArr && areaArr.length() > 0) {
                        for (int i = 0; i < areaArr.length(); i++) {
                            shieldAreas.add((String) areaArr.get(i));
                        }

                        if (null != shieldAreas && shieldAreas.size() > 0) {
                            loadCity();
                            // shielded when the current city matches any configured area
                            for (String area : shieldAreas) {
                                // Matching is by substring either way: area 广东深圳 with city 深圳
                                // shields; an empty area, or a city that was never found, never
                                // matches.
                                if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(city) && (area.contains(city) || city.contains(area))) {
                                    shielded = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.error("getConfig", "获取配置解析出错：" + e.toString());
            }
        }
    }

    public FFLPayCallback getPayCallback() {
        return payCallback;
    }

    public boolean isShielded() {
        // Test mode bypasses the shield without clearing the flag, so leaving test mode restores
        // it.
        return shielded && !isTestMode();
    }

    public int getMerId() {
        return merId;
    }

    public String getPackegeName() {
        return packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setWxAppid(String appid) {
        this.wxAppid = appid;
    }

    public String getWxAppid() {
        return wxAppid;
    }

    public String getPayIp() {
        return payIp;
    }

    public void setPayIp(String payIp) {
        // The IP can be overridden only in test mode and only with a non-empty value; other calls
        // are ignored.
        if (isTestMode()) {
            if (!TextUtils.isEmpty(payIp)) {
                this.payIp = payIp;
            }
        }
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
        // Leaving test mode discards any IP set through setPayIp and reads the device address
        // again.
        if (!this.testMode) {
            payIp = NetUtil.getIpAddress();
        }
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void startPay(Context context, int type, OrderBean orderBean, FFLPayCallback callback) {
        startPay(context, type, orderBean, null, callback);
    }

    public void startPay(Context context, int type, OrderBean orderBean, String payData, FFLPayCallback callback) {
        // Stored before any check, so the onCallback failures below reach this callback; the
        // RuntimeExceptions thrown instead never pass through it.
        payCallback = callback;

        String payTypeId = "wechat_app";
        if (TYPE_WECHAT == type) {
            payTypeId = "wechat_app";
        } else if (TYPE_ALIPAY == type){
            payTypeId = "alipay_wap";
        }

        // Missing credentials trigger another manifest read with this context, so a null context
        // throws from init before the null check below.
        if (merId <= 0 || TextUtils.isEmpty(appKey)) {
            init(context);
            if (merId <= 0) {
                throw new RuntimeException("缺失商户号，请确认配置正确");
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new RuntimeException("缺失商户号密钥，请确认配置正确");
            }
        }

        if (null == context || null == orderBean) {
            throw new RuntimeException("缺少支付所需的必要参数");
        }

        if (orderBean.getTradeMoney() <= 0) {
            throw new RuntimeException("支付金额必须大于0");
        }

        if (TextUtils.isEmpty(orderBean.getNotifyUrl())) {
            throw new RuntimeException("商户回调地址不能为空");
        }

        // Example in test mode: an amount of 10 passes, while 11 shows a toast and reports
        // PAY_FAIL without starting the activity.
        if (isTestMode() && orderBean.getTradeMoney() > 10) {
            Toast.makeText(context, "测试模式下金额不能大于10分", Toast.LENGTH_LONG).show();
            onCallback(PAY_FAIL, "测试模式下金额不能大于10分");
            return;
        }

        if (isShielded()) {
            Toast.makeText(context, "微信支付已关闭，请使用支付宝", Toast.LENGTH_LONG).show();
            Logger.error("startWeChatPay", "当前区域无法使用 ==> 106");
            onCallback(PAY_FAIL, "微信支付已关闭，请使用支付宝");
            return;
        }

        // The pay type travels inside the order extra; payData is null when the four-argument
        // overload is used.
        orderBean.setPayTypeId(payTypeId);
        Intent intent = new Intent(context, EvtaTraPayActivity.class);
        intent.putExtra("order", orderBean);
        intent.putExtra("paydata", payData);
        context.startActivity(intent);
    }

    public void onCallback(int code, String msg) {
        FFLPayCallback callback = getPayCallback();
        if (null != callback) {
            callback.onPayResuilt(code, msg);
        }
    }

    public void onWxResult(Activity context, BaseResp resp) {
        // Only responses of type 5 are handled; other types, or a null activity, produce no
        // callback.
        if (resp.getType() == 5) {
            if (null != context) {
                context.finish();
                int code = PAY_CANCLE;
                String msg = "用户取消";
                // errCode 0 maps to success, -1 to failure, and any other value, such as -2, to
                // cancel; the activity is finished before the callback runs.
                if (resp.errCode == 0) {
                    code = PAY_SUCCESS;
                    msg = "支付完成";
                } else if (resp.errCode == -1) {
                    code = PAY_FAIL;
                    msg = "支付失败";
                }
                onCallback(code, msg);
            }
        }
    }

    class GetCityTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // The returned false is not used, since the task has no onPostExecute.
            loadConfig();
            return false;
        }
    }

}
