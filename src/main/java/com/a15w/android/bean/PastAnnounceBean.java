/*
 * Holds a list of past entries, each with a data id, an end time, a code, a timeNumber and a
 * nested user block with img, renci and username. All values are Strings read through getters and
 * are null until written.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET jn/app/v1/lastanswer.
 */
public class PastAnnounceBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String dataId;
        private String q_end_time;
        private QUserBean q_user;
        private String q_user_code;
        private String timeNumber;

        public String getDataId() {
            return dataId;
        }

        public String getQ_end_time() {
            return q_end_time;
        }

        public QUserBean getQ_user() {
            return q_user;
        }

        public String getQ_user_code() {
            return q_user_code;
        }

        public String getTimeNumber() {
            return timeNumber;
        }

        /**
         * Differs from ProDetailBean.ProductBean.QUserBean, which also carries a uid, so the two
         * are not interchangeable.
         */
        public static class QUserBean {
            private String img;
            private String renci;
            private String username;

            public String getImg() {
                return img;
            }

            public String getRenci() {
                return renci;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
