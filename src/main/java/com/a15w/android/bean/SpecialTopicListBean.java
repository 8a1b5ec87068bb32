/*
 * Maps one album: banner, title, excerpt and share link, plus a tag array and a matching array of
 * item lists in taglist. Each ListBean item carries display data, an optional vote list and a
 * client-side progress score. Only id, tag and progress have setters, so all other values come
 * only from deserialization.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1_5/album/simple_list.
 */
public class SpecialTopicListBean {
    private String banner;
    private String excerpt;
    private String shareUrl;
    /**
     * tag and taglist are separate arrays and nothing here ties their lengths together, so code
     * that reads taglist[i] for tag[i] must check both bounds.
     */
    private String[] tag;
    /**
     * An array of a generic List type, which Java code cannot create without an unchecked cast, so
     * it is normally filled by deserialization.
     */
    private List<ListBean>[] taglist;
    private String title;

    public String getBanner() {
        return banner;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String[] getTag() {
        return tag;
    }

    public List<ListBean>[] getTaglist() {
        return taglist;
    }

    public String getTitle() {
        return title;
    }

    public static class ListBean {
        private int articleType;
        private String author;
        private String avatar;
        private String avg;
        private String comments;
        private String dataId;
        private String excerpt;
        private String extra;
        /**
         * id is an int with a setter, unlike dataId, which is a getter-only String, so code can
         * renumber items locally without touching dataId.
         */
        private int id;
        private List<String> images;
        private String imgCount;
        private int isgif;
        // set on the client: -1 until the user has given a score
        private transient int progress = -1;
        private String shareUrl;
        private int styleType;
        private String tag;
        private String tagName;
        private String thumbnail;
        private String time;
        private String title;
        private long updateTime;
        /**
         * Each VoteBean holds an option title, a String select key of the same type as
         * RequestVoteBean's select, and a ratio as a double.
         */
        private List<VoteBean> vote;

        public int getArticleType() {
            return articleType;
        }

        public String getAuthor() {
            return author;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAvg() {
            return avg;
        }

        public String getComments() {
            return comments;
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

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<String> getImages() {
            return images;
        }

        public String getImgCount() {
            return imgCount;
        }

        public int getIsgif() {
            return isgif;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public int getStyleType() {
            return styleType;
        }

        public String getTag() {
            return tag;
        }

        /**
         * tag has a setter, so a caller can replace the server's value on a single item; this does
         * not change the album-level tag array.
         */
        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTagName() {
            return tagName;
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

        public long getUpdateTime() {
            return updateTime;
        }

        public List<VoteBean> getVote() {
            return vote;
        }

        public static class VoteBean {
            private String select;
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
}
