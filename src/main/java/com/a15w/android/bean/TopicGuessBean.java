/*
 * Maps a list of topic guesses plus a coin link; each ListBean item has an id, a type, an end
 * time, a join count, a title, a status and its options. The fields are getter-only, so only
 * deserialization fills them, and a missing list stays null.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1/guess/topic/list.
 */
public class TopicGuessBean {
    private String coinUrl;
    private List<ListBean> list;

    public String getCoinUrl() {
        return coinUrl;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String endTime;
        private String guessId;
        private String guessType;
        private String joinNum;
        /**
         * Refers to the top-level OptionsBean declared in this file, not to
         * SingleGuessDetailBean's nested one; the two have the same fields but are different
         * types.
         */
        private List<OptionsBean> options;
        private StatusBean status;
        private String title;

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

        public StatusBean getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public static class StatusBean {
            private String message;
            /**
             * type is an int code paired with a display message; it reads 0 when the server leaves
             * it out.
             */
            private int type;

            public String getMessage() {
                return message;
            }

            public int getType() {
                return type;
            }
        }
    }

    public static class OptionsBean {
        private String odds;
        private String optionId;
        private String optionName;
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
}
