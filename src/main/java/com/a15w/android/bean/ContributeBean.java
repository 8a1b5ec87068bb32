package com.a15w.android.bean;

import java.util.List;

public class ContributeBean {
    private String img;
    private List<ContributeBean.ListBean> list;

    public String getImg() {
        return img;
    }

    public List<ContributeBean.ListBean> getList() {
        return list;
    }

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
