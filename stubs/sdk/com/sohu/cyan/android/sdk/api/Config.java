package com.sohu.cyan.android.sdk.api;

/**
 * Stand-in for the Sohu Changyan comment SDK: the settings callers pass back into the comment
 * requests ({@code CyanSdk.config.ui.*}, {@code CyanSdk.config.comment.*}).
 */
public class Config {
    public UiConfig ui = new UiConfig();
    public CommentConfig comment = new CommentConfig();

    public static class UiConfig {
        /** How replies are laid out: each reply carries the comments it answers as floors. */
        public String style = "floor";
        /** "time_desc": newest first; "time_asc": oldest first. */
        public String order = "time_desc";
        /** How many answered comments are followed up from a reply. */
        public int depth = 10;
        /** How many of those are given with the reply at most. */
        public int sub_size = 10;
    }

    public static class CommentConfig {
        /** Page size of the latest comments. */
        public int latestsize = 10;
        /** How many most supported comments a topic load gives. */
        public int hotssize = 5;
    }
}
