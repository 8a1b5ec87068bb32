/*
 * Holds a list of link entries, each carrying a single String src read through its getter.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET client/app/jn/v1_3/live/play.
 */
public class LiveUrlBean {
    private List<LinkBean> link;

    public List<LinkBean> getLink() {
        return link;
    }

    public static class LinkBean {
        private String src;

        public String getSrc() {
            return src;
        }
    }
}
