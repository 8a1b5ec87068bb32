/*
 * Models a match list grouped by date. The root list holds MatchBean groups, and each group's
 * content holds MatchContentBean rows with a status and two teams. Four setters can change state
 * after the data is filled: setList, setGroupId, setTitle and StatusBean.setType. Every other
 * value is read-only through its getter.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1/game/match/list, GET app/jn/v1_3/game/list, GET
 * app/jn/v1_3/game/matchlist.
 */
public class MatchListBean {
    /**
     * setList replaces the whole list. getList returns the stored reference, so callers share the
     * list and can mutate it.
     */
    private List<MatchBean> list;

    public List<MatchBean> getList() {
        return list;
    }

    public void setList(List<MatchBean> list) {
        this.list = list;
    }

    public static class MatchBean {
        private List<MatchContentBean> content;
        private String date;
        /**
         * show is an int and reads 0 when unset. date and time are Strings.
         */
        private int show;
        private String time;

        public List<MatchContentBean> getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public int getShow() {
            return show;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * A single match row, declared beside MatchBean rather than inside it, though in this code it
     * only appears in MatchBean.content.
     */
    public static class MatchContentBean {
        private String gameId;
        private String gameTime;
        /**
         * groupId is an int with a setter, so callers can rewrite it after the data is filled.
         * When unset it reads 0.
         */
        private int groupId;
        private String name;
        private StatusBean status;
        private String stimes;
        private TeamABean teamA;
        private TeamBBean teamB;
        private String views;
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

        public String getName() {
            return name;
        }

        public StatusBean getStatus() {
            return status;
        }

        public String getStimes() {
            return stimes;
        }

        public TeamABean getTeamA() {
            return teamA;
        }

        public TeamBBean getTeamB() {
            return teamB;
        }

        public String getViews() {
            return views;
        }

        public String getTitle() {
            return title;
        }

        /**
         * setTitle overwrites the title in place, so every holder of this row sees the new value.
         */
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

            /**
             * setType lets callers change the status type without creating a new StatusBean. Code
             * that reads getType later sees the changed value.
             */
            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Team blocks carry logo, name and score as Strings. TeamABean and TeamBBean are separate
         * classes with the same fields.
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
}
