/*
 * Models a two-level grouping. The top list holds ListBean groups, and each group's content list
 * holds ContentBean entries carrying ids, a name, a status and two team records with odds. Values
 * flow one way, from the parsed response out through getters. Only the top list and each entry's
 * groupId and title have setters, so those are the parts client code can rewrite.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1_3/bet/list.
 */
public class GuessMatchBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Replaces the list reference without copying it.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private List<ContentBean> content;
        private String date;
        /**
         * show is an int and time a String, and neither is converted or validated here.
         */
        private int show;
        private String time;

        public List<ContentBean> getContent() {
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
            /**
             * A long, so large values fit without the overflow an int field would risk.
             */
            private long etimes;
            private String gameId;
            /**
             * Held as a String and not parsed here.
             */
            private String joinNum;
            private String name;
            private StatusBean status;
            private TeamABean teamA;
            private TeamBBean teamB;
            private int groupId;
            private String title;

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

            /**
             * Carries only an int type, which reads 0 when absent.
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
                 * A double, so sums or products of odds carry binary rounding error (0.1 + 0.2
                 * gives 0.30000000000000004). Format the value before showing it.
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
             * Has the same fields as TeamABean but is a distinct type, so the two are not
             * interchangeable in method signatures.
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
}
