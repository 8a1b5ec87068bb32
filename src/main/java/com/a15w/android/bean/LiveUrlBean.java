package com.a15w.android.bean;

import java.util.List;

public class LiveUrlBean {
    private List<LiveUrlBean.LinkBean> link;

    public List<LiveUrlBean.LinkBean> getLink() {
        return link;
    }

    public static class LinkBean {
        private String src;

        public String getSrc() {
            return src;
        }
    }
}
