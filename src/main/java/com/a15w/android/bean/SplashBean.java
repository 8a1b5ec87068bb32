/*
 * Describes one splash screen: a cover image, a target given by type, dataId and extra, and an
 * endTime stored as a long. The fields are getter-only and filled by deserialization.
 */
package com.a15w.android.bean;

/**
 * Response data of GET app/jn/v1/screen/setScreen.
 */
public class SplashBean {
    private String cover;
    private String dataId;
    private long endTime;
    private String extra;
    private String type;

    public String getCover() {
        return cover;
    }

    public String getDataId() {
        return dataId;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getExtra() {
        return extra;
    }

    public String getType() {
        return type;
    }
}
