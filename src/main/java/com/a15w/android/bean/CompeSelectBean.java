package com.a15w.android.bean;

import java.util.List;

public class CompeSelectBean {
    private List<CompeSelectBean.ListBean> list;

    public List<CompeSelectBean.ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private boolean check;
        private String matchName;

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getMatchName() {
            return matchName;
        }
    }
}
