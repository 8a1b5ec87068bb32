/*
 * Holds a list of named entries, each with a check flag that callers can flip after parsing.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1/game/match/options.
 */
public class CompeSelectBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private boolean check;
        private String matchName;

        public boolean isCheck() {
            return check;
        }

        /**
         * The only mutable value here; it starts as false unless something fills it otherwise.
         */
        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getMatchName() {
            return matchName;
        }
    }
}
