/*
 * Holds a list of ListEntity records, each carrying its own HtEntity list and a StatusBean; a
 * caller walks getList(), then each entry's getHt() and getStatus(). There are no setters or
 * constructors, so every field keeps its Java default (null, or 0 for etimes and type) until the
 * response is parsed into it.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1_3/bet/topiclist.
 */
public class TopicGuessListBean {
    /**
     * Null until filled; getList() hands back this same list object, so a caller that changes it
     * changes the bean's list.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String changyanSid;
        /**
         * A long, unlike the string fields beside it, so an unset value reads as 0 rather than
         * null.
         */
        private long etimes;
        private String excerpt;
        private String gameId;
        /**
         * A separate list per entry, which can be null even when the outer list is not.
         */
        private List<HtEntity> ht;
        private String joinNum;
        private String name;
        private String shareUrl;
        /**
         * A nested object rather than a bare int, so reading the type needs a null check on
         * getStatus() first.
         */
        private StatusBean status;
        private String thumbnail;

        public String getChangyanSid() {
            return changyanSid;
        }

        public long getEtimes() {
            return etimes;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getGameId() {
            return gameId;
        }

        public List<HtEntity> getHt() {
            return ht;
        }

        public String getJoinNum() {
            return joinNum;
        }

        public String getName() {
            return name;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public StatusBean getStatus() {
            return status;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public static class HtEntity {
            private String dataId;
            private String odds;
            private String thumbnail;
            private String title;
            private String width;
            private String win;

            public String getDataId() {
                return dataId;
            }

            public String getOdds() {
                return odds;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getTitle() {
                return title;
            }

            public String getWidth() {
                return width;
            }

            public String getWin() {
                return win;
            }
        }

        public static class StatusBean {
            private int type;

            public int getType() {
                return type;
            }
        }
    }
}
