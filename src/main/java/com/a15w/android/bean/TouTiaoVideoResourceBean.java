/*
 * Mirrors the nesting data, video_list, video_1, main_url; reaching the address means calling each
 * getter in turn, and any level left unfilled makes its getter return null, so each step needs a
 * check.
 */
package com.a15w.android.bean;

/**
 * Video address data of a third-party video page.
 */
public class TouTiaoVideoResourceBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private VideoListBean video_list;

        public VideoListBean getVideo_list() {
            return video_list;
        }

        public static class VideoListBean {
            private Video1Bean video_1;

            public Video1Bean getVideo_1() {
                return video_1;
            }

            public static class Video1Bean {
                private String main_url;

                public String getMain_url() {
                    return main_url;
                }
            }
        }
    }
}
