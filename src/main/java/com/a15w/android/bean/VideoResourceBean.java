package com.a15w.android.bean;

import java.util.List;

public class VideoResourceBean {
    private VideoResourceBean.VlBean vl;

    public VideoResourceBean.VlBean getVl() {
        return vl;
    }

    public static class VlBean {
        private List<VideoResourceBean.VlBean.ViBean> vi;

        public List<VideoResourceBean.VlBean.ViBean> getVi() {
            return vi;
        }

        public static class ViBean {
            private String fn;
            private String fvkey;
            private VideoResourceBean.VlBean.ViBean.UlBean ul;

            public String getFn() {
                return fn;
            }

            public String getFvkey() {
                return fvkey;
            }

            public VideoResourceBean.VlBean.ViBean.UlBean getUl() {
                return ul;
            }

            public static class UlBean {
                private List<VideoResourceBean.VlBean.ViBean.UlBean.UiBean> ui;

                public List<VideoResourceBean.VlBean.ViBean.UlBean.UiBean> getUi() {
                    return ui;
                }

                public static class UiBean {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
