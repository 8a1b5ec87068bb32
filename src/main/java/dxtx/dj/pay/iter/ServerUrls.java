/*
 * Holds the device-report and order endpoints, each with a backup, all chosen once at class load
 * from the mode constant. DEV points all four at one development host; RELEASE points them at
 * separate hosts.
 */
package dxtx.dj.pay.iter;

import dxtx.dj.pay.enums.SdkMode;

/**
 * 服务器地址信息
 */
public interface ServerUrls {

    /**
     * PayRequestCallback prints failures to the console only when this is not RELEASE, and
     * changing it also switches every endpoint below.
     */
    public static final SdkMode mode = SdkMode.RELEASE;//接入商切记 上传的版本是RELEASE

    public static final String infoUrl = mode == SdkMode.DEV ? "http://192.168.1.8:12815/Info.ashx" : "http://device.vendor.example/Info.ashx";//设备上传接口
    public static final String infoBackupUrl = mode == SdkMode.DEV ? "http://192.168.1.8:12815/Info.ashx" : "http://device1.vendor.example/Info.ashx";//备用的设备上传接口
    public static final String payUrl = mode == SdkMode.DEV ? "http://192.168.1.8:12815/Pay.ashx" : "http://payment.vendor.example/Pay.ashx"; //下单接口
    public static final String payBackupUrl = mode == SdkMode.DEV ? "http://192.168.1.8:12815/Pay.ashx" : "http://payment1.vendor.example/Pay.ashx"; //备用的下单接口
}
