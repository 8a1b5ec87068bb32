package com.a15w.android.bean;

import java.util.List;

/**
 * The user as returned by the login of the other app version.
 */
public class UserInfoBean {
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String apprentice;
        private String avatar;
        private String balance_money;
        private String game_money;
        private String nickname;
        private List<PersonalityBean> personality;
        private List<ShareBean> share;
        private List<ShopBean> shop;
        private String token;
        private String uid;

        public String getApprentice() {
            return apprentice;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBalance_money() {
            return balance_money;
        }

        public String getGame_money() {
            return game_money;
        }

        public String getNickname() {
            return nickname;
        }

        public List<PersonalityBean> getPersonality() {
            return personality;
        }

        public List<ShareBean> getShare() {
            return share;
        }

        public List<ShopBean> getShop() {
            return shop;
        }

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public static class PersonalityBean {
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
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
}
