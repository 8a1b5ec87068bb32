/*
 * Holds a guess list response as a list of entries, each with a game id, title, end time, a status
 * and two team blocks. Fields are read through getters only, so Strings and lists are null and
 * ints are 0 until they are set from outside.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1/guess/game/list.
 */
public class MatchGuessBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String endTime;
        private String gameId;
        private StatusBean status;
        private TeamABean teamA;
        private TeamBBean teamB;
        private String title;

        public String getEndTime() {
            return endTime;
        }

        public String getGameId() {
            return gameId;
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

        public String getTitle() {
            return title;
        }

        /**
         * type is an int, so an unset status type reads 0. message is null in the same case.
         */
        public static class StatusBean {
            private String message;
            private int type;

            public String getMessage() {
                return message;
            }

            public int getType() {
                return type;
            }
        }

        /**
         * TeamABean and TeamBBean carry the same logo and name fields, yet they are separate
         * classes, and also distinct from the team classes in MatchDetailBean.
         */
        public static class TeamABean {
            private String logo;
            private String name;

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }
        }

        public static class TeamBBean {
            private String logo;
            private String name;

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }
        }
    }
}
