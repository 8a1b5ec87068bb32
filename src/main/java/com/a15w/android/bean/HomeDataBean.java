/*
 * Holds a home feed response: request and algorithm group strings, a cursor bean, a banner list
 * and a list of content items, all read and written through getter and setter pairs. The outer
 * class and every nested class implement Serializable, so a whole HomeDataBean can go through Java
 * serialization. A nested class without it would make serializing the outer object fail whenever
 * that part is present.
 */
package com.a15w.android.bean;

import java.io.Serializable;
import java.util.List;

public class HomeDataBean implements Serializable{

    /**
     * req_id, time_param and alg_group stay null until their setters are called.
     */
    private String req_id;
    private TimeParamBean time_param;
    private String alg_group;
    /**
     * This is the list type that BannerImageAdapter.setBanners takes. It is null until set, and
     * setBanners ignores a null list.
     */
    private List<BannerBean> banner;
    /**
     * Null until setItems is called. getItems returns the stored list itself, so a caller that
     * changes it changes this bean.
     */
    private List<ItemsBean> items;
    /**
     * Starts as the empty string rather than null, so getSt returns a non-null value unless setSt
     * is given null.
     */
    private String st = "";

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getReq_id() {
        return req_id;
    }

    public void setReq_id(String req_id) {
        this.req_id = req_id;
    }

    public String getAlg_group() {
        return alg_group;
    }

    public void setAlg_group(String alg_group) {
        this.alg_group = alg_group;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public TimeParamBean getTime_param() {
        return time_param;
    }

    public void setTime_param(TimeParamBean time_param) {
        this.time_param = time_param;
    }

    /**
     * Holds two cursor strings and a clean flag. Both strings stay null and clean stays false
     * until set.
     */
    public static class TimeParamBean implements Serializable{

        private String load_cursor;
        private String refresh_cursor;
        private boolean clean;

        public String getLoad_cursor() {
            return load_cursor;
        }

        public void setLoad_cursor(String load_cursor) {
            this.load_cursor = load_cursor;
        }

        public String getRefresh_cursor() {
            return refresh_cursor;
        }

        public void setRefresh_cursor(String refresh_cursor) {
            this.refresh_cursor = refresh_cursor;
        }

        /**
         * Uses the is-prefix form of a boolean getter, so under bean naming the property is clean.
         */
        public boolean isClean() {
            return clean;
        }

        public void setClean(boolean clean) {
            this.clean = clean;
        }
    }

    /**
     * Describes one banner: a title, an image url, and a link type with a link url.
     * BannerImageAdapter keeps these in its own list and looks one up by real position when a page
     * is clicked.
     */
    public static class BannerBean implements Serializable{

        private String title;
        private String url;
        private String linkType;
        private String linkUrl;

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Describes one content item. Unset numeric fields default to 0, and unset strings and lists
     * default to null, so callers should check for null before using the image or algorithm lists.
     */
    public static class ItemsBean implements Serializable{

        /**
         * layout and type are plain ints with no range check here; any value passed to their
         * setters is stored as given.
         */
        private int layout;
        private String title;
        private int type;
        private String source_url;
        private String view_url;
        /**
         * pub_time and insert_time are long, while the count fields are int; values are stored
         * unchanged with no unit conversion in this class.
         */
        private long pub_time;
        private int up_count;
        private int cc_count;
        private String source_icon;
        private String source_name;
        private String iid;
        private String summary;
        private String creator;
        private int view_count;
        private String rec_reason;
        private long insert_time;
        private int share_count;
        private int source_type;
        private String unq_id;
        /**
         * images and algs are the only list fields. Their getters return the stored list, so
         * changes a caller makes are seen by this bean.
         */
        private List<String> images;
        private List<String> algs;

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getIid() {
            return iid;
        }

        public void setIid(String iid) {
            this.iid = iid;
        }

        public long getPub_time() {
            return pub_time;
        }

        public void setPub_time(long pub_time) {
            this.pub_time = pub_time;
        }

        public long getInsert_time() {
            return insert_time;
        }

        public void setInsert_time(long insert_time) {
            this.insert_time = insert_time;
        }

        public int getSource_type() {
            return source_type;
        }

        public void setSource_type(int source_type) {
            this.source_type = source_type;
        }

        public String getUnq_id() {
            return unq_id;
        }

        public void setUnq_id(String unq_id) {
            this.unq_id = unq_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUp_count() {
            return up_count;
        }

        public void setUp_count(int up_count) {
            this.up_count = up_count;
        }

        public String getRec_reason() {
            return rec_reason;
        }

        public void setRec_reason(String rec_reason) {
            this.rec_reason = rec_reason;
        }

        public String getSource_url() {
            return source_url;
        }

        public void setSource_url(String source_url) {
            this.source_url = source_url;
        }

        public int getCc_count() {
            return cc_count;
        }

        public void setCc_count(int cc_count) {
            this.cc_count = cc_count;
        }

        public int getShare_count() {
            return share_count;
        }

        public void setShare_count(int share_count) {
            this.share_count = share_count;
        }

        public int getLayout() {
            return layout;
        }

        public void setLayout(int layout) {
            this.layout = layout;
        }

        public String getSource_icon() {
            return source_icon;
        }

        public void setSource_icon(String source_icon) {
            this.source_icon = source_icon;
        }

        public String getView_url() {
            return view_url;
        }

        public void setView_url(String view_url) {
            this.view_url = view_url;
        }

        public String getSource_name() {
            return source_name;
        }

        public void setSource_name(String source_name) {
            this.source_name = source_name;
        }

        public int getView_count() {
            return view_count;
        }

        public void setView_count(int view_count) {
            this.view_count = view_count;
        }

        /**
         * Returns null if setImages was never called, so a caller iterating the result must check
         * for null first.
         */
        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public List<String> getAlgs() {
            return algs;
        }

        public void setAlgs(List<String> algs) {
            this.algs = algs;
        }
    }
}
