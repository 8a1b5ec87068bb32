/*
 * Sends one score for an item, identified by dataId, arttype and extra, together with the uid
 * under a data field; no token is included.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_4/vote/listgrade.
 */
public class RequestScoreBean {
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * An int that stays 0 if never set, so a missing setScore call cannot be told apart from a
         * score of 0.
         */
        private int score;
        private String uid;
        private String arttype;
        private String dataId;
        private String extra;

        public void setScore(int score) {
            this.score = score;
        }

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
    }
}
