/*
 * Models a three-level grouping. The top list holds ListBean groups, each group holds
 * MatchListBean entries, and each of those holds GameListBean items with a status and two team
 * records. Navigation goes downward through the getters, and no type keeps a reference back to its
 * parent. Most fields are read-only. The top list and several GameListBean values (groupId,
 * matchId, matchName, showMatchName, title) have setters, so callers can replace or rewrite them
 * after parsing.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1_1/game/list.
 */
public class CompetitionListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Replaces the whole list reference without copying it, so later changes to the passed list
     * are visible here.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * matchId and matchName exist both here and on MatchListBean as separate fields. Setting one
     * copy does not change the other.
     */
    public static class GameListBean {
        private String gameId;
        private String gameTime;
        private int groupId;
        private String matchId;
        private String matchName;
        /**
         * Defaults to false and changes only through its setter or reflection.
         */
        private boolean showMatchName;
        private StatusBean status;
        private TeamABean teamA;
        private TeamBBean teamB;
        private String title;

        public String getGameId() {
            return gameId;
        }

        public String getGameTime() {
            return gameTime;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getMatchId() {
            return matchId;
        }

        public void setMatchId(String matchId) {
            this.matchId = matchId;
        }

        public String getMatchName() {
            return matchName;
        }

        public void setMatchName(String matchName) {
            this.matchName = matchName;
        }

        public boolean isShowMatchName() {
            return showMatchName;
        }

        public void setShowMatchName(boolean showMatchName) {
            this.showMatchName = showMatchName;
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

        public void setTitle(String title) {
            this.title = title;
        }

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
         * TeamABean and TeamBBean have the same three fields but are distinct types, so code
         * written for one cannot take the other without conversion.
         */
        public static class TeamABean {
            private String logo;
            private String name;
            private String score;

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getScore() {
                return score;
            }
        }

        public static class TeamBBean {
            private String logo;
            private String name;
            private String score;

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getScore() {
                return score;
            }
        }
    }

    /**
     * date, show and time describe the group, and none of them is checked or converted here.
     */
    public static class ListBean {
        private String date;
        private List<MatchListBean> matchList;
        private int show;
        private String time;

        public String getDate() {
            return date;
        }

        public List<MatchListBean> getMatchList() {
            return matchList;
        }

        public int getShow() {
            return show;
        }

        public String getTime() {
            return time;
        }
    }

    public static class MatchListBean {
        private List<GameListBean> gameList;
        private String matchId;
        private String matchName;

        public List<GameListBean> getGameList() {
            return gameList;
        }

        public String getMatchId() {
            return matchId;
        }

        public String getMatchName() {
            return matchName;
        }
    }
}
