/*
 * Holds a bet index response: a list of bet entries, a String show value, and a topic list typed
 * as TopicGuessListBean.ListEntity. Because of that shared type, changes to that class change the
 * shape of this one. Each bet entry carries a game, a status and two teams with numeric odds.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1_3/bet/index.
 */
public class MatchTopicBean {
    private List<BetBean> bet;
    private String show;
    private List<TopicGuessListBean.ListEntity> topic;

    public List<BetBean> getBet() {
        return bet;
    }

    public String getShow() {
        return show;
    }

    public List<TopicGuessListBean.ListEntity> getTopic() {
        return topic;
    }

    public static class BetBean {
        private String dataId;
        /**
         * etimes is a primitive long, so an unset value reads 0 instead of null. joinNum stays a
         * String.
         */
        private long etimes;
        private String gameId;
        private String joinNum;
        private String name;
        private StatusBean status;
        private TeamABean teamA;
        private TeamBBean teamB;

        public String getDataId() {
            return dataId;
        }

        public long getEtimes() {
            return etimes;
        }

        public String getGameId() {
            return gameId;
        }

        public String getJoinNum() {
            return joinNum;
        }

        public String getName() {
            return name;
        }

        public StatusBean getStatus() {
            return status;
        }

        public TeamABean getTeamA() {
            return teamA;
        }

        public TeamBBean getTeamB() {
            return teamB;
        }

        /**
         * Holds only an int type, which reads 0 when unset. Unlike the status classes in the other
         * beans, it has no message.
         */
        public static class StatusBean {
            private int type;

            public int getType() {
                return type;
            }
        }

        public static class TeamABean {
            private String logo;
            private String name;
            /**
             * odds is a double and reads 0.0 when unset, while score remains a String that must be
             * parsed before any arithmetic.
             */
            private double odds;
            private String score;

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public double getOdds() {
                return odds;
            }

            public String getScore() {
                return score;
            }
        }

        /**
         * Has the same fields as TeamABean but is a separate class, so each team needs its own
         * handling.
         */
        public static class TeamBBean {
            private String logo;
            private String name;
            private double odds;
            private String score;

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public double getOdds() {
                return odds;
            }

            public String getScore() {
                return score;
            }
        }
    }
}
