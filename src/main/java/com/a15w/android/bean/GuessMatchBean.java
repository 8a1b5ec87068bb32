package com.a15w.android.bean;

import java.util.List;

public class GuessMatchBean {
    private List<GuessMatchBean.ListBean> list;

    public List<GuessMatchBean.ListBean> getList() {
        return list;
    }

    public void setList(List<GuessMatchBean.ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private List<GuessMatchBean.ListBean.ContentBean> content;
        private String date;
        private int show;
        private String time;

        public List<GuessMatchBean.ListBean.ContentBean> getContent() {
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

        public static class ContentBean {
            private String dataId;
            private int etimes;
            private String gameId;
            private String joinNum;
            private String name;
            private GuessMatchBean.ListBean.ContentBean.StatusBean status;
            private GuessMatchBean.ListBean.ContentBean.TeamABean teamA;
            private GuessMatchBean.ListBean.ContentBean.TeamBBean teamB;
            private int groupId;
            private String title;

            public String getDataId() {
                return dataId;
            }

            public int getEtimes() {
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

            public GuessMatchBean.ListBean.ContentBean.StatusBean getStatus() {
                return status;
            }

            public GuessMatchBean.ListBean.ContentBean.TeamABean getTeamA() {
                return teamA;
            }

            public GuessMatchBean.ListBean.ContentBean.TeamBBean getTeamB() {
                return teamB;
            }

            public int getGroupId() {
                return groupId;
            }

            public void setGroupId(int groupId) {
                this.groupId = groupId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public static class StatusBean {
                private int type;

                public int getType() {
                    return type;
                }
            }

            public static class TeamABean {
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
}
