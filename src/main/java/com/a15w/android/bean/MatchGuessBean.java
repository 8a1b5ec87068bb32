package com.a15w.android.bean;

import java.util.List;

public class MatchGuessBean {
    private List<MatchGuessBean.ListBean> list;

    public List<MatchGuessBean.ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String endTime;
        private String gameId;
        private MatchGuessBean.ListBean.StatusBean status;
        private MatchGuessBean.ListBean.TeamABean teamA;
        private MatchGuessBean.ListBean.TeamBBean teamB;
        private String title;

        public String getEndTime() {
            return endTime;
        }

        public String getGameId() {
            return gameId;
        }

        public MatchGuessBean.ListBean.StatusBean getStatus() {
            return status;
        }

        public MatchGuessBean.ListBean.TeamABean getTeamA() {
            return teamA;
        }

        public MatchGuessBean.ListBean.TeamBBean getTeamB() {
            return teamB;
        }

        public String getTitle() {
            return title;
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
