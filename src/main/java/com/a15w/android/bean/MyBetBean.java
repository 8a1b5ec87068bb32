/*
 * Holds a user's bet response: an earning summary plus a list of bets. The summary keeps every
 * figure as a String, counts and rate included. Each bet keeps money, odds and win as doubles and
 * times as a long.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of POST app/jn/v1/guess/me.
 */
public class MyBetBean {
    private EarningBean earning;
    private List<BetBean> list;

    public EarningBean getEarning() {
        return earning;
    }

    public List<BetBean> getList() {
        return list;
    }

    public static class BetBean {
        /**
         * money, odds and win are doubles, so an unset value reads 0.0 and cannot be told apart
         * from a real zero.
         */
        private double money;
        private double odds;
        private String opt;
        private String orderId;
        private StatusBean status;
        private long times;
        private String title;
        private double win;

        public double getMoney() {
            return money;
        }

        public double getOdds() {
            return odds;
        }

        public String getOpt() {
            return opt;
        }

        public String getOrderId() {
            return orderId;
        }

        public StatusBean getStatus() {
            return status;
        }

        public long getTimes() {
            return times;
        }

        public String getTitle() {
            return title;
        }

        public double getWin() {
            return win;
        }

        /**
         * Its type reads 0 when never written, and the StatusBean itself is null until it is set
         * on the bet.
         */
        public static class StatusBean {
            private int type;

            public int getType() {
                return type;
            }
        }
    }

    /**
     * Earning fields are all Strings, so the totals and win_rate must be parsed before any
     * comparison.
     */
    public static class EarningBean {
        private String guess_number;
        private String month;
        private String today;
        private String week;
        private String win_number;
        private String win_rate;

        public String getGuess_number() {
            return guess_number;
        }

        public String getMonth() {
            return month;
        }

        public String getToday() {
            return today;
        }

        public String getWeek() {
            return week;
        }

        public String getWin_number() {
            return win_number;
        }

        public String getWin_rate() {
            return win_rate;
        }
    }
}
