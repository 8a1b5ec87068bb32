package com.a15w.android.bean;

import java.util.List;

/**
 * Invitation details: image, invited users and share data.
 */
public class InvitationDetailBean {
    private String img;
    private List<InvitationBean> invitation;
    private List<ShareBean> share;

    public String getImg() {
        return img;
    }

    public List<InvitationBean> getInvitation() {
        return invitation;
    }

    public List<ShareBean> getShare() {
        return share;
    }

    public static class InvitationBean {
    }

    public static class ShareBean {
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
