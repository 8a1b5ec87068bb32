package com.a15w.android.bean;

import java.util.List;

public class JoinRecordListBean {
    private List<JoinRecordListBean.JoinRecordBean> list;

    public List<JoinRecordListBean.JoinRecordBean> getList() {
        return list;
    }

    public static class JoinRecordBean {
        private String count_gonumber;
        private String time;
        private String uphoto;
        private String userPhone;
        private String username;
        private String dataId;

        public String getCount_gonumber() {
            return count_gonumber;
        }

        public String getTime() {
            return time;
        }

        public String getUphoto() {
            return uphoto;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getUsername() {
            return username;
        }

        public String getDataId() {
            return dataId;
        }
    }
}
