/*
 * Holds statistics rows: a list of DataBean entries, each with a result code, a list_num count and
 * a list of per-type battle summaries. Every member has only a setter, so nothing in this class
 * reads the values back; they leave the object only through serialization or reflection.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Third answer of the game statistics service used by the test screen.
 */
public class ThirdBackBean {
    private List<DataBean> data;

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private List<BattSumInfoBean> batt_sum_info;
        private int list_num;
        /**
         * Primitive ints default to 0, so a row whose result was never set cannot be told apart
         * from one set to 0.
         */
        private int result;

        public void setBatt_sum_info(List<BattSumInfoBean> batt_sum_info) {
            this.batt_sum_info = batt_sum_info;
        }

        public void setList_num(int list_num) {
            this.list_num = list_num;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public static class BattSumInfoBean {
            private int battle_type;
            /**
             * last_battle_time is a String while every other summary field is an int; parse it
             * before comparing times.
             */
            private String last_battle_time;
            private int leave_num;
            private int lose_num;
            private int queue;
            private int reserved2;
            private int tier;
            /**
             * total_num, win_num, lose_num and leave_num are stored independently; nothing here
             * checks that the parts add up to total_num.
             */
            private int total_num;
            private int win_num;
            private int win_point;

            public void setBattle_type(int battle_type) {
                this.battle_type = battle_type;
            }

            public void setLast_battle_time(String last_battle_time) {
                this.last_battle_time = last_battle_time;
            }

            public void setLeave_num(int leave_num) {
                this.leave_num = leave_num;
            }

            public void setLose_num(int lose_num) {
                this.lose_num = lose_num;
            }

            public void setQueue(int queue) {
                this.queue = queue;
            }

            public void setReserved2(int reserved2) {
                this.reserved2 = reserved2;
            }

            public void setTier(int tier) {
                this.tier = tier;
            }

            public void setTotal_num(int total_num) {
                this.total_num = total_num;
            }

            public void setWin_num(int win_num) {
                this.win_num = win_num;
            }

            public void setWin_point(int win_point) {
                this.win_point = win_point;
            }
        }
    }
}
