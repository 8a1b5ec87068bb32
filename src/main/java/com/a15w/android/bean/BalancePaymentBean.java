package com.a15w.android.bean;

import java.util.List;

public class BalancePaymentBean {
    private BalancePaymentBean.DataBean data;

    public BalancePaymentBean.DataBean getData() {
        return data;
    }

    public static class DataBean {
        private BalancePaymentBean.DataBean.BalanceBean balance;
        private String balance_money;
        private BalancePaymentBean.DataBean.CashBean cash;
        private String game_money;
        private String prompt;
        private String today_money;
        private String wx_open_id;

        public BalancePaymentBean.DataBean.BalanceBean getBalance() {
            return balance;
        }

        public String getBalance_money() {
            return balance_money;
        }

        public BalancePaymentBean.DataBean.CashBean getCash() {
            return cash;
        }

        public String getGame_money() {
            return game_money;
        }

        public String getPrompt() {
            return prompt;
        }

        public String getToday_money() {
            return today_money;
        }

        public String getWx_open_id() {
            return wx_open_id;
        }

        public static class BalanceBean {
            private List<BalancePaymentBean.DataBean.BalanceBean.BalanceChildBean> balance1;
            private List<BalancePaymentBean.DataBean.BalanceBean.BalanceChildBean> balance2;
            private List<BalancePaymentBean.DataBean.BalanceBean.BalanceChildBean> balance3;

            public List<BalancePaymentBean.DataBean.BalanceBean.BalanceChildBean> getBalance1() {
                return balance1;
            }

            public List<BalancePaymentBean.DataBean.BalanceBean.BalanceChildBean> getBalance2() {
                return balance2;
            }

            public List<BalancePaymentBean.DataBean.BalanceBean.BalanceChildBean> getBalance3() {
                return balance3;
            }

            public static class BalanceChildBean {
            }
        }

        public static class CashBean {
            private List<BalancePaymentBean.DataBean.CashBean.CashChildBean> cash1;
            private List<BalancePaymentBean.DataBean.CashBean.CashChildBean> cash2;
            private List<BalancePaymentBean.DataBean.CashBean.CashChildBean> cash3;

            public List<BalancePaymentBean.DataBean.CashBean.CashChildBean> getCash1() {
                return cash1;
            }

            public List<BalancePaymentBean.DataBean.CashBean.CashChildBean> getCash2() {
                return cash2;
            }

            public List<BalancePaymentBean.DataBean.CashBean.CashChildBean> getCash3() {
                return cash3;
            }

            public static class CashChildBean {
            }
        }
    }
}
