package com.a15w.android.bean;

import java.util.List;

public class MatchDetailBean {
    private String coinUrl;
    private MatchDetailBean.GameBean game;
    private List<MatchDetailBean.GuessBean> guess;
    private List<MatchDetailBean.LiveBean> live;
    private List<MatchDetailBean.NewsBean> news;
    private MatchDetailBean.ShareBean share;
    private List<MatchDetailBean.VideoBean> video;

    public String getCoinUrl() {
        return coinUrl;
    }

    public MatchDetailBean.GameBean getGame() {
        return game;
    }

    public List<MatchDetailBean.GuessBean> getGuess() {
        return guess;
    }

    public List<MatchDetailBean.LiveBean> getLive() {
        return live;
    }

    public List<MatchDetailBean.NewsBean> getNews() {
        return news;
    }

    public MatchDetailBean.ShareBean getShare() {
        return share;
    }

    public List<MatchDetailBean.VideoBean> getVideo() {
        return video;
    }

    public static class GameBean {
        private String changyanSid;
        private String gameTime;
        private String gameType;
        private MatchDetailBean.GameBean.TeamABean teamA;
        private MatchDetailBean.GameBean.TeamBBean teamB;

        public String getChangyanSid() {
            return changyanSid;
        }

        public String getGameTime() {
            return gameTime;
        }

        public String getGameType() {
            return gameType;
        }

        public MatchDetailBean.GameBean.TeamABean getTeamA() {
            return teamA;
        }

        public MatchDetailBean.GameBean.TeamBBean getTeamB() {
            return teamB;
        }

        public static class TeamABean {
            private String logo;
            private String name;
            private String score;
            private String support_numbber;
            private String teamId;

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getScore() {
                return score;
            }

            public String getSupport_numbber() {
                return support_numbber;
            }

            public String getTeamId() {
                return teamId;
            }
        }

        public static class TeamBBean {
            private String logo;
            private String name;
            private String score;
            private String support_numbber;
            private String teamId;

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getScore() {
                return score;
            }

            public String getSupport_numbber() {
                return support_numbber;
            }

            public String getTeamId() {
                return teamId;
            }
        }
    }

    public static class GuessBean {
        private String endTime;
        private String guessId;
        private String guessType;
        private String joinNum;
        private List<MatchDetailBean.GuessBean.OptionsBean> options;
        private MatchDetailBean.LiveBean.StatusBeanX status;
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

        public List<MatchDetailBean.GuessBean.OptionsBean> getOptions() {
            return options;
        }

        public MatchDetailBean.LiveBean.StatusBeanX getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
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

    public static class LiveBean {
        private String link;
        private String logo;
        private String plat;
        private String platName;
        private String playId;
        private MatchDetailBean.LiveBean.StatusBeanX status;

        public String getLink() {
            return link;
        }

        public String getLogo() {
            return logo;
        }

        public String getPlat() {
            return plat;
        }

        public String getPlatName() {
            return platName;
        }

        public String getPlayId() {
            return playId;
        }

        public MatchDetailBean.LiveBean.StatusBeanX getStatus() {
            return status;
        }

        public static class StatusBeanX {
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

    public static class NewsBean {
        private int articleType;
        private String extra;
        private String thumbnail;
        private String time;
        private String title;

        public int getArticleType() {
            return articleType;
        }

        public String getExtra() {
            return extra;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class ShareBean {
        private String shareContent;
        private String shareIcon;
        private String shareTitle;
        private String shareUrl;

        public String getShareContent() {
            return shareContent;
        }

        public String getShareIcon() {
            return shareIcon;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }

    public static class VideoBean {
        private int articleType;
        private String extra;
        private String thumbnail;
        private String time;
        private String title;

        public int getArticleType() {
            return articleType;
        }

        public String getExtra() {
            return extra;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }
    }
}
