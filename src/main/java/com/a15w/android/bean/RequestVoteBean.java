/*
 * Sends one vote for an item, identified by dataId, arttype and extra, with the chosen side in
 * select and the uid, under a data field.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_4/vote/listvote.
 */
public class RequestVoteBean {
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String uid;
        private String arttype;
        private String dataId;
        private String extra;
        /**
         * A String, matching the String select of SpecialTopicListBean.ListBean.VoteBean, so a
         * value read there can be passed in unchanged.
         */
        private String select;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setArttype(String arttype) {
            this.arttype = arttype;
        }

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setSelect(String select) {
            this.select = select;
        }
    }
}
