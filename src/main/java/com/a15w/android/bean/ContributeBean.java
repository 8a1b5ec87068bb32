/*
 * Pairs one image string with a list of ListBean entries, every field read-only through getters.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Contribution ranking: a header image and the ranked users.
 */
public class ContributeBean {
    private String img;
    private List<ListBean> list;

    public String getImg() {
        return img;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * count is held as a String, while page is an int that reads 0 when absent.
     */
    public static class ListBean {
        private String avatar;
        private String count;
        private String nickname;
        private int page;

        public String getAvatar() {
            return avatar;
        }

        public String getCount() {
            return count;
        }

        public String getNickname() {
            return nickname;
        }

        public int getPage() {
            return page;
        }
    }
}
