/*
 * Battle detail answer in four parts: mode statistics (information), share text, the player's
 * summary (top_list) and the heroes used (useHero). All values are kept as strings, including
 * counts and win rates, so any number formatting or parsing happens in the code that reads them.
 * Getters only.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of POST app/jn/v1/game/lolGameInfoDetail.
 */
public class BattleDetailBean {
    private List<InformationBean> information;
    /**
     * The field name shareContet is kept exactly as written, and getShareContet follows it.
     */
    private ShareContetBean shareContet;
    private TopListBean top_list;
    private List<UseHeroBean> useHero;

    public List<InformationBean> getInformation() {
        return information;
    }

    public ShareContetBean getShareContet() {
        return shareContet;
    }

    public TopListBean getTop_list() {
        return top_list;
    }

    public List<UseHeroBean> getUseHero() {
        return useHero;
    }

    /**
     * One row of statistics for a game mode. type, totalNum, mvp, powerValue and winProbability
     * stay strings as received.
     */
    public static class InformationBean {
        private String modeName;
        private String mvp;
        private String powerValue;
        private String totalNum;
        private String type;
        private String winProbability;

        public String getModeName() {
            return modeName;
        }

        public String getMvp() {
            return mvp;
        }

        public String getPowerValue() {
            return powerValue;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getType() {
            return type;
        }

        public String getWinProbability() {
            return winProbability;
        }
    }

    public static class ShareContetBean {
        private String content;
        private String icon;
        private String title;
        private String url;

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class TopListBean {
        private String area_name;
        private String iconUrl;
        private String name;
        private String tier;
        /**
         * Reuses MyExploitsBean's month type, so changing that nested class also changes what this
         * answer can hold.
         */
        private MyExploitsBean.TopListBean.MonthBean month;

        public String getArea_name() {
            return area_name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public String getTier() {
            return tier;
        }

        public MyExploitsBean.TopListBean.MonthBean getMonth() {
            return month;
        }
    }

    /**
     * One hero the player used, with its icon url, use count and win rate as strings.
     */
    public static class UseHeroBean {
        private String iconUrl;
        private String useNum;
        private String winProbability;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getUseNum() {
            return useNum;
        }

        public String getWinProbability() {
            return winProbability;
        }
    }
}
