/*
 * Holds four string values that are written through setters only. There are no getters, so
 * anything reading the values back must use reflection.
 */
package com.a15w.android.bean;

/**
 * Device data handed to an H5 page through its JavaScript bridge.
 */
public class DeviceBean {
    private String platform;
    private String deviceid;
    private String versionCode;
    private String versionName;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
