/*
 * Models a match detail response as one root object: a game with two teams, lists of guesses, live
 * entries, news and videos, and one share block. Every class exposes getters over private fields
 * only, so each String or list field is null and each int is 0 until something outside the classes
 * writes it. Some nested types look alike but are separate types: GameBean.TeamABean and
 * TeamBBean, GuessBean.StatusBean and LiveBean.StatusBeanX, and NewsBean and VideoBean. Each pair
 * shares its fields, yet neither member of a pair can be assigned to the other.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1_1/game/detail.
 */
public class MatchDetailBean {
    private String coinUrl;
    private GameBean game;
    private List<GuessBean> guess;
    private List<LiveBean> live;
    private List<NewsBean> news;
    private ShareBean share;
    private List<VideoBean> video;

    public String getCoinUrl() {
        return coinUrl;
    }

    public GameBean getGame() {
        return game;
    }

    /**
     * Each list getter returns the stored list itself, not a copy, so callers that change it
     * change this bean.
     */
    public List<GuessBean> getGuess() {
        return guess;
    }

    public List<LiveBean> getLive() {
        return live;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public ShareBean getShare() {
        return share;
    }

    public List<VideoBean> getVideo() {
        return video;
    }

    /**
     * The game block. MatchSupportRes reuses its TeamABean and TeamBBean types for its own teams,
     * so editing their fields changes that response's shape too.
     */
    public static class GameBean {
        private String changyanSid;
        private String gameTime;
        private String gameType;
        private TeamABean teamA;
        private TeamBBean teamB;

        public String getChangyanSid() {
            return changyanSid;
        }

        public String getGameTime() {
            return gameTime;
        }

        public String getGameType() {
            return gameType;
        }

        public TeamABean getTeamA() {
            return teamA;
        }

        public TeamBBean getTeamB() {
            return teamB;
        }

        /**
         * Has the same fields as TeamBBean but is a separate class, so code that handles both
         * teams needs a branch or separate code for each.
         */
        public static class TeamABean {
            private String logo;
            private String name;
            /**
             * score and support_numbber are kept as Strings and must be parsed before any
             * comparison or arithmetic.
             */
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

    /**
     * One guess entry with its own options list and status. joinNum and endTime are Strings.
     */
    public static class GuessBean {
        private String endTime;
        private String guessId;
        private String guessType;
        private String joinNum;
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

        public static class OptionsBean {
            private String odds;
            private String optionId;
            private String optionName;
            /**
             * Unlike the String fields around it, win is a primitive int, so a value that was
             * never written reads as 0 rather than null.
             */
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

        /**
         * Status of a guess: a String message and an int type that reads 0 when unset.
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
    }

    /**
     * One live entry. Its status uses StatusBeanX, which has the same message and type fields as
     * GuessBean.StatusBean.
     */
    public static class LiveBean {
        private String link;
        private String logo;
        private String plat;
        private String platName;
        private String playId;
        private StatusBeanX status;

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

        public StatusBeanX getStatus() {
            return status;
        }

        /**
         * A separate class from GuessBean.StatusBean despite having the same fields, so one cannot
         * stand in for the other.
         */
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

    /**
     * One news item. articleType is an int and reads 0 when unset, while extra, thumbnail, time
     * and title are Strings that read null.
     */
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

    /**
     * Four String fields for sharing the match, each null until written. getShare on the outer
     * class returns null until this object itself is set.
     */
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

    /**
     * Has the same fields and types as NewsBean but is a distinct class, so a list of one cannot
     * be passed where a list of the other is expected.
     */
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
