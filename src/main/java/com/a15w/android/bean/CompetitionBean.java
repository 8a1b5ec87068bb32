/*
 * Data holder for one response with four lists, onlive, matchlist, teamRanking and playerRanking,
 * each with its own nested entity type. Every class only stores and returns values, with no
 * checks, so any list or field is null, or 0 for ints, until it is set. OnliveEntity and its
 * StatusEntity are static nested classes. The other nested classes are inner classes, so creating
 * one with new needs an instance of the enclosing class.
 */
package com.a15w.android.bean;

import java.util.List;

public class CompetitionBean  {

    /**
     * Each list is kept in the order it was set. Nothing here sorts it or removes duplicates.
     */
    private List<OnliveEntity> onlive;
    private List<MatchlistEntity> matchlist;
    private List<TeamRankingEntity> teamRanking;
    private List<PlayerRankingEntity> playerRanking;

    /**
     * Setters store the given list reference as it is, so later changes to the caller's list show
     * through the getter.
     */
    public void setOnlive(List<OnliveEntity> onlive) {
        this.onlive = onlive;
    }

    public void setMatchlist(List<MatchlistEntity> matchlist) {
        this.matchlist = matchlist;
    }

    public void setTeamRanking(List<TeamRankingEntity> teamRanking) {
        this.teamRanking = teamRanking;
    }

    public void setPlayerRanking(List<PlayerRankingEntity> playerRanking) {
        this.playerRanking = playerRanking;
    }

    public List<OnliveEntity> getOnlive() {
        return onlive;
    }

    public List<MatchlistEntity> getMatchlist() {
        return matchlist;
    }

    public List<TeamRankingEntity> getTeamRanking() {
        return teamRanking;
    }

    public List<PlayerRankingEntity> getPlayerRanking() {
        return playerRanking;
    }

    /**
     * Static, so it can be created without a CompetitionBean. views and status are declared
     * mid-class but behave like the other fields.
     */
    public static class OnliveEntity {

        /**
         * stimes and etime are plain strings. Nothing here parses them or checks that one comes
         * before the other.
         */
        private String stimes;

        private String etime;
        private TeamAEntity teamA;
        private TeamBEntity teamB;
        private String gameId;
        private String name;

        public String getStimes() {
            return stimes;
        }

        public void setStimes(String stimes) {
            this.stimes = stimes;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        /**
         * views is a String, so callers must parse it before doing any arithmetic or numeric sort.
         */
        private String views;
        private StatusEntity status;

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public void setTeamA(TeamAEntity teamA) {
            this.teamA = teamA;
        }

        public void setTeamB(TeamBEntity teamB) {
            this.teamB = teamB;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setViews(String views) {
            this.views = views;
        }

        public void setStatus(StatusEntity status) {
            this.status = status;
        }

        public String getGameId() {
            return gameId;
        }

        public TeamAEntity getTeamA() {
            return teamA;
        }

        public TeamBEntity getTeamB() {
            return teamB;
        }

        public String getName() {
            return name;
        }

        public String getViews() {
            return views;
        }

        public StatusEntity getStatus() {
            return status;
        }

        /**
         * Non-static inner class of OnliveEntity, so new needs an instance, for example entity.new
         * TeamAEntity(). It has the same fields as TeamBEntity but is a separate type, so shared
         * display code has to take the fields rather than the object.
         */
        public class TeamAEntity {

            private int articleType;
            private String teamId;
            /**
             * score is text. Comparing the two teams' scores numerically means parsing both
             * strings.
             */
            private String score;
            private String name;
            private String logo;

            public void setScore(String score) {
                this.score = score;
            }

            public void setArticleType(int articleType) {
                this.articleType = articleType;
            }

            public void setTeamId(String teamId) {
                this.teamId = teamId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getScore() {
                return score;
            }

            public int getArticleType() {
                return articleType;
            }

            public String getTeamId() {
                return teamId;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }
        }

        /**
         * Mirror of TeamAEntity for the other side. Keep the two in step when adding fields.
         */
        public class TeamBEntity {

            private int articleType;
            private String teamId;
            private String score;
            private String name;
            private String logo;

            public void setScore(String score) {
                this.score = score;
            }

            public void setArticleType(int articleType) {
                this.articleType = articleType;
            }

            public void setTeamId(String teamId) {
                this.teamId = teamId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getScore() {
                return score;
            }

            public int getArticleType() {
                return articleType;
            }

            public String getTeamId() {
                return teamId;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }
        }

        /**
         * Static here, unlike MatchlistEntity.StatusEntity, which has the same fields but is an
         * inner class. The two types are not interchangeable.
         */
        public static class StatusEntity {

            /**
             * What each type value means is not defined in this class. It reads 0 until set.
             */
            private int type;
            private String message;

            public void setType(int type) {
                this.type = type;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public int getType() {
                return type;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    /**
     * Inner class: one category in matchlist with an id, name, thumb and its own StatusEntity
     * type.
     */
    public class MatchlistEntity {

        private StatusEntity status;
        private String categoryId;
        private String categoryName;
        private String categoryThumb;

        public void setStatus(StatusEntity status) {
            this.status = status;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setCategoryThumb(String categoryThumb) {
            this.categoryThumb = categoryThumb;
        }

        public StatusEntity getStatus() {
            return status;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCategoryThumb() {
            return categoryThumb;
        }

        /**
         * Inner class of MatchlistEntity. It is a different type from OnliveEntity.StatusEntity
         * despite the same name and fields.
         */
        public class StatusEntity {

            private int type;
            private String message;

            public void setType(int type) {
                this.type = type;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public int getType() {
                return type;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    /**
     * Same field set as PlayerRankingEntity, kept as a separate type. Changes to one are not
     * reflected in the other.
     */
    public class TeamRankingEntity {

        private String thumbnail;
        private String dataId;
        private int articleType;
        private String sname;
        private String goods;
        /**
         * ranking is stored as given. Nothing here checks that values are unique or match their
         * position in the list.
         */
        private int ranking;
        private String title;

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public void setArticleType(int articleType) {
            this.articleType = articleType;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getDataId() {
            return dataId;
        }

        public int getArticleType() {
            return articleType;
        }

        public String getSname() {
            return sname;
        }

        public String getGoods() {
            return goods;
        }

        public int getRanking() {
            return ranking;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Inner class for rows of playerRanking. Creating one needs a CompetitionBean instance, as in
     * bean.new PlayerRankingEntity().
     */
    public class PlayerRankingEntity {

        private String thumbnail;
        private String dataId;
        private int articleType;
        private String sname;
        private String goods;
        private int ranking;
        private String title;

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public void setArticleType(int articleType) {
            this.articleType = articleType;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getDataId() {
            return dataId;
        }

        public int getArticleType() {
            return articleType;
        }

        public String getSname() {
            return sname;
        }

        public String getGoods() {
            return goods;
        }

        public int getRanking() {
            return ranking;
        }

        public String getTitle() {
            return title;
        }
    }
}
