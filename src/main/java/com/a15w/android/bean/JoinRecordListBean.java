/*
 * Holds a participation record response as a list of entries, each a set of String fields read
 * through getters. Nothing in these classes writes the fields, so every value is null until
 * something outside the class sets it.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET jn/app/v1/participation/record.
 */
public class JoinRecordListBean {
    private List<JoinRecordBean> list;

    /**
     * Returns the stored list itself, not a copy, so a change a caller makes to it shows up in
     * this bean. It is null when the field was never written.
     */
    public List<JoinRecordBean> getList() {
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
