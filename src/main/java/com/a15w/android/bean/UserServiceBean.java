/*
 * Holds a title and a list of ServiceBean entries, each with an icon, an int type and an ExtraBean
 * of isBind and url; callers read service, then extra, checking each for null since nothing here
 * supplies a default.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of POST app/jn/v1/user/service.
 */
public class UserServiceBean {
    private List<ServiceBean> service;
    private String title;

    public List<ServiceBean> getService() {
        return service;
    }

    public String getTitle() {
        return title;
    }

    public static class ServiceBean {
        private ExtraBean extra;
        private String icon;
        private int type;

        public ExtraBean getExtra() {
            return extra;
        }

        public String getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }

        public static class ExtraBean {
            /**
             * An int, so an unset value reads as 0.
             */
            private int isBind;
            private String url;

            public int getIsBind() {
                return isBind;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
