/*
 * Gathers four independent lists from one response: column ids, game cards with status and teams,
 * article entries, and slider items. The lists share no state, and a caller reads each through its
 * getter, getting null for any list that was never filled. Most values are read-only, with two
 * exceptions. The slider cover has a setter, and each ListBean carries a client-side progress
 * value that is not part of the parsed data.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1/index/content, GET app/jn/v1_3/game/newslist.
 */
public class HomeContentBean {
    private List<ColumnsBean> columns;
    private List<GameBean> game;
    private List<ListBean> list;
    private List<SliderBean> slider;

    public List<ColumnsBean> getColumns() {
        return columns;
    }

    public List<GameBean> getGame() {
        return game;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<SliderBean> getSlider() {
        return slider;
    }

    public static class GameBean {
        private String gameId;
        private StatusBean status;
        private TeamABean teamA;
        private TeamBBean teamB;
        private String title;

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
         * TeamABean and TeamBBean are distinct types with identical fields, so a helper written
         * for one team type does not accept the other.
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
     * Article entry with many optional values. Ints read 0 and strings null when absent, except
     * progress, which starts at -1.
     */
    public static class ListBean {
        private int articleType;
        private String avg;
        private String dataId;
        private String excerpt;
        private String extra;
        private int isgif;
        // set on the client: -1 until the user has given a score
        private transient int progress = -1;
        private String shareUrl;
        private int styleType;
        private String thumbnail;
        private String title;
        /**
         * A long, so values beyond the int range are held without overflow.
         */
        private long updateTime;
        /**
         * Can be null or empty. Each VoteBean pairs a select string and a title with a double
         * ratio.
         */
        private List<VoteBean> vote;
        private int articleTop;
        private String author;
        private String avatar;
        private String comments;
        /**
         * A list of strings next to imgCount, which is a separate String, and nothing here keeps
         * the two in step.
         */
        private List<String> images;
        private String imgCount;
        private String tagName;
        private String time;

        public int getArticleType() {
            return articleType;
        }

        public String getAvg() {
            return avg;
        }

        public String getDataId() {
            return dataId;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getExtra() {
            return extra;
        }

        public int getIsgif() {
            return isgif;
        }

        public int getProgress() {
            return progress;
        }

        /**
         * The only setter on this entry. It accepts any int, including values below -1, without
         * checking.
         */
        public void setProgress(int progress) {
            this.progress = progress;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public int getStyleType() {
            return styleType;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public List<VoteBean> getVote() {
            return vote;
        }

        public int getArticleTop() {
            return articleTop;
        }

        public String getAuthor() {
            return author;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getComments() {
            return comments;
        }

        public List<String> getImages() {
            return images;
        }

        public String getImgCount() {
            return imgCount;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTime() {
            return time;
        }

        public static class VoteBean {
            private String select;
            /**
             * A double, and no range such as 0 to 1 or 0 to 100 is enforced here.
             */
            private double ratio;
            private String title;

            public String getSelect() {
                return select;
            }

            public double getRatio() {
                return ratio;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    /**
     * cover is the only slider value with a setter. articleType is a String here, while ListBean
     * keeps its own articleType as an int.
     */
    public static class SliderBean {
        private String cover;
        private String articleType;
        private String extra;
        private String title;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getArticleType() {
            return articleType;
        }

        public String getExtra() {
            return extra;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Holds only a dataId string, and getColumns returns a list of these.
     */
    public static class ColumnsBean {
        private String dataId;

        public String getDataId() {
            return dataId;
        }
    }
}
