package com.a15w.android.bean;

import java.util.List;

/**
 * Income and balance details of the user, split into cash and balance lists.
 */
public class BalancePaymentBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private BalanceBean balance;
        private String balance_money;
        private CashBean cash;
        private String game_money;
        private String prompt;
        private String today_money;
        private String wx_open_id;

        public BalanceBean getBalance() {
            return balance;
        }

        public String getBalance_money() {
            return balance_money;
        }

        public CashBean getCash() {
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
            private List<BalanceChildBean> balance1;
            private List<BalanceChildBean> balance2;
            private List<BalanceChildBean> balance3;

            public List<BalanceChildBean> getBalance1() {
                return balance1;
            }

            public List<BalanceChildBean> getBalance2() {
                return balance2;
            }

            public List<BalanceChildBean> getBalance3() {
                return balance3;
            }

            public static class BalanceChildBean {
            }
        }

        public static class CashBean {
            private List<CashChildBean> cash1;
            private List<CashChildBean> cash2;
            private List<CashChildBean> cash3;

            public List<CashChildBean> getCash1() {
                return cash1;
            }

            public List<CashChildBean> getCash2() {
                return cash2;
            }

            public List<CashChildBean> getCash3() {
                return cash3;
            }

            public static class CashChildBean {
            }
        }
    }
}
