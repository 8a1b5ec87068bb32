/*
 * Answer read by AccountRecordActivity. list is one page, and a null or empty list ends paging.
 * Each record's recordId pages onward, time is parsed as epoch seconds and money is shown
 * unchanged.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of POST app/jn/v1_3/pay/record.
 */
public class AccountRecordRes {
    private List<RecordBean> list;

    public List<RecordBean> getList() {
        return list;
    }

    public static class RecordBean {
        private String money;
        private String recordId;
        private String time;
        private String title;

        public String getMoney() {
            return money;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }
    }
}
