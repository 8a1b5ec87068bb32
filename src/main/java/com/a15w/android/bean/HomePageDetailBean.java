package com.a15w.android.bean;

import java.util.List;

/**
 * Items and share data of a home page detail screen.
 */
public class HomePageDetailBean {
    private List<ListBean> list;
    private ShareBean share;

    public List<ListBean> getList() {
        return list;
    }

    public ShareBean getShare() {
        return share;
    }

    public static class ListBean {
        private String iid;
        private String title;
        private String view_url;

        public String getIid() {
            return iid;
        }

        public String getTitle() {
            return title;
        }

        public String getView_url() {
            return view_url;
        }
    }

    public static class ShareBean {
        private ShareStrtctBean share_strtct;

        public ShareStrtctBean getShare_strtct() {
            return share_strtct;
        }

        public static class ShareStrtctBean {
            private String share_content;
            private String share_img;
            private String share_title;
            private String share_url;

            public String getShare_content() {
                return share_content;
            }

            public String getShare_img() {
                return share_img;
            }

            public String getShare_title() {
                return share_title;
            }

            public String getShare_url() {
                return share_url;
            }
        }
    }
}
