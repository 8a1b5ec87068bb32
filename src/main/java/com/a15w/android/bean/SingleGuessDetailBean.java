/*
 * Maps the detail answer for one guess. It holds a content block with the question, its options
 * and its status, three user lists for bets, earnings and records, and a coin link. All fields are
 * getter-only, so they are filled only by deserialization, and any list or block the server leaves
 * out stays null. Null-check betList, earningList, recordList and content before iterating or
 * reading them.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1/guess/detail.
 */
public class SingleGuessDetailBean {
    /**
     * BetListBean, EarningListBean and RecordListBean all have icon, money and nickname but are
     * separate types, so a list of one cannot be assigned to another. RecordListBean also has
     * time.
     */
    private List<BetListBean> betList;
    private String coinUrl;
    private ContentBean content;
    private List<EarningListBean> earningList;
    private List<RecordListBean> recordList;

    public List<BetListBean> getBetList() {
        return betList;
    }

    public String getCoinUrl() {
        return coinUrl;
    }

    public ContentBean getContent() {
        return content;
    }

    public List<EarningListBean> getEarningList() {
        return earningList;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class BetListBean {
        private String icon;
        private String money;
        private String nickname;

        public String getIcon() {
            return icon;
        }

        public String getMoney() {
            return money;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public static class ContentBean {
        private String desc;
        /**
         * endTime, joinNum and guessId arrive as Strings; convert them before comparing times or
         * counting.
         */
        private String endTime;
        private String guessId;
        private String guessType;
        private String joinNum;
        /**
         * Can be null or empty; the code here sets no fixed number of options.
         */
        private List<OptionsBean> options;
        private String pic;
        private StatusBean status;
        private String title;
        private String url;

        public String getDesc() {
            return desc;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getGuessId() {
            return guessId;
        }

        public String getGuessType() {
            return guessType;
        }

        public String getJoinNum() {
            return joinNum;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public String getPic() {
            return pic;
        }

        public StatusBean getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public static class OptionsBean {
            /**
             * odds is kept as the server's text; parse it before any arithmetic.
             */
            private String odds;
            private String optionId;
            private String optionName;
            /**
             * The meaning of each win value is set by the server; it stays 0 if the field is
             * absent from the response.
             */
            private int win;

            public String getOdds() {
                return odds;
            }

            public String getOptionId() {
                return optionId;
            }

            public String getOptionName() {
                return optionName;
            }

            public int getWin() {
                return win;
            }
        }

        public static class StatusBean {
            /**
             * type is an int code and message is its text; both are read as sent, and type
             * defaults to 0 when absent.
             */
            private String message;
            private int type;

            public String getMessage() {
                return message;
            }

            public int getType() {
                return type;
            }
        }
    }

    public static class EarningListBean {
        private String icon;
        private String money;
        private String nickname;

        public String getIcon() {
            return icon;
        }

        public String getMoney() {
            return money;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public static class RecordListBean {
        private String icon;
        private String money;
        private String nickname;
        private String time;

        public String getIcon() {
            return icon;
        }

        public String getMoney() {
            return money;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTime() {
            return time;
        }
    }
}
