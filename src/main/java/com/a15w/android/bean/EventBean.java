/*
 * Holds an int value and one NeedAlertBean, and both classes implement Serializable so the whole
 * object can go through Java serialization. Neither declares serialVersionUID, so the JVM derives
 * one from each class's shape, and adding or removing a field breaks reading older serialized
 * copies.
 */
package com.a15w.android.bean;

import java.io.Serializable;

/**
 * Response data of GET app/jn/v1/event/home.
 */
public class EventBean implements Serializable {
    private int hasEvent;
    private NeedAlertBean needAlert;

    public int getHasEvent() {
        return hasEvent;
    }

    public NeedAlertBean getNeedAlert() {
        return needAlert;
    }

    public static class NeedAlertBean implements Serializable {
        private String articleType;
        private String cover;
        private String dataId;
        private String extra;

        public String getArticleType() {
            return articleType;
        }

        public String getCover() {
            return cover;
        }

        public String getDataId() {
            return dataId;
        }

        public String getExtra() {
            return extra;
        }
    }
}
