/*
 * Holds what the vote share dialog shows for one item: the text and images for the share card,
 * plus either an average score or two named sides with their rates. Every field has both a getter
 * and a setter, so code can fill the object field by field.
 */
package com.a15w.android.bean;

/**
 * A score or two-sided vote shown in the vote share dialog.
 */
public class ScoreVoteBean {
    private String average;
    private String excerpt;
    private int isGif;
    private String name_A;
    private String name_B;
    /**
     * A plain int with no range check in the setter, so -1 passes through unchanged. This matters
     * because SpecialTopicListBean.ListBean uses -1 for its progress value.
     */
    private int progress;
    /**
     * rate_A and rate_B are independent doubles; nothing here makes them add up to 1 or 100, so
     * any normalizing must be done before they are set.
     */
    private double rate_A;
    private double rate_B;
    private String shareUrl;
    private String thumbnail;
    private String title;

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public int getIsGif() {
        return isGif;
    }

    public void setIsGif(int isGif) {
        this.isGif = isGif;
    }

    public String getName_A() {
        return name_A;
    }

    public void setName_A(String name_A) {
        this.name_A = name_A;
    }

    public String getName_B() {
        return name_B;
    }

    public void setName_B(String name_B) {
        this.name_B = name_B;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public double getRate_A() {
        return rate_A;
    }

    public void setRate_A(double rate_A) {
        this.rate_A = rate_A;
    }

    public double getRate_B() {
        return rate_B;
    }

    public void setRate_B(double rate_B) {
        this.rate_B = rate_B;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
