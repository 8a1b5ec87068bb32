package com.a15w.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Default search words, the screen list and the game box of the search bar; cached with
 * CacheUtil.
 */
public class DefaultSearchData implements Serializable {
    private List<String> data;
    private GameBoxBean game_box;
    private List<ScreenBean> screen;

    public List<String> getData() {
        return data;
    }

    public GameBoxBean getGame_box() {
        return game_box;
    }

    public List<ScreenBean> getScreen() {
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
