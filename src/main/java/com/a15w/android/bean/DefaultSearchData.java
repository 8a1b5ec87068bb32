package com.a15w.android.bean;

import java.io.Serializable;
import java.util.List;

public class DefaultSearchData implements Serializable {
    private List<String> data;
    private DefaultSearchData.GameBoxBean game_box;
    private List<DefaultSearchData.ScreenBean> screen;

    public List<String> getData() {
        return data;
    }

    public DefaultSearchData.GameBoxBean getGame_box() {
        return game_box;
    }

    public List<DefaultSearchData.ScreenBean> getScreen() {
        return screen;
    }

    public static class GameBoxBean implements Serializable {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class ScreenBean implements Serializable {
    }
}
