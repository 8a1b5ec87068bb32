package com.a15w.android.bean;

public class RequestScoreBean {
    private RequestScoreBean.DataEntity data;

    public void setData(RequestScoreBean.DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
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
