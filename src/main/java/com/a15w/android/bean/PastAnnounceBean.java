package com.a15w.android.bean;

import java.util.List;

public class PastAnnounceBean {
    private List<PastAnnounceBean.ListBean> list;

    public List<PastAnnounceBean.ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String dataId;
        private String q_end_time;
        private PastAnnounceBean.ListBean.QUserBean q_user;
        private String q_user_code;
        private String timeNumber;

        public String getDataId() {
            return dataId;
        }

        public String getQ_end_time() {
            return q_end_time;
        }

        public PastAnnounceBean.ListBean.QUserBean getQ_user() {
            return q_user;
        }

        public String getQ_user_code() {
            return q_user_code;
        }

        public String getTimeNumber() {
            return timeNumber;
        }

        public static class QUserBean {
            private String img;
            private String renci;
            private int username;

            public String getImg() {
                return img;
            }

            public String getRenci() {
                return renci;
            }

            public int getUsername() {
                return username;
            }
        }
    }
}
