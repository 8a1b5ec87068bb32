package com.a15w.android.bean;

public class TouTiaoVideoResourceBean {
    private TouTiaoVideoResourceBean.DataBean data;

    public TouTiaoVideoResourceBean.DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TouTiaoVideoResourceBean.DataBean.VideoListBean video_list;

        public TouTiaoVideoResourceBean.DataBean.VideoListBean getVideo_list() {
            return video_list;
        }

        public static class VideoListBean {
            private TouTiaoVideoResourceBean.DataBean.VideoListBean.Video1Bean video_1;

            public TouTiaoVideoResourceBean.DataBean.VideoListBean.Video1Bean getVideo_1() {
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
