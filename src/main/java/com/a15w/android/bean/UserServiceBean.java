package com.a15w.android.bean;

import java.util.List;

public class UserServiceBean {
    private List<UserServiceBean.ServiceBean> service;
    private String title;

    public List<UserServiceBean.ServiceBean> getService() {
        return service;
    }

    public String getTitle() {
        return title;
    }

    public static class ServiceBean {
        private UserServiceBean.ServiceBean.ExtraBean extra;
        private String icon;
        private int type;

        public UserServiceBean.ServiceBean.ExtraBean getExtra() {
            return extra;
        }

        public String getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }

        public static class ExtraBean {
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
