/*
 * Mirrors the nesting vl, then a vi list, then ul, then a ui list of url strings, with each ViBean
 * also carrying fn and fvkey. A caller reads getVl().getVi(), picks an entry and goes on through
 * getUl().getUi(); any unfilled level returns null and either list may be empty, so each step
 * needs a check.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Video address data of a third-party video page.
 */
public class VideoResourceBean {
    private VlBean vl;

    public VlBean getVl() {
        return vl;
    }

    public static class VlBean {
        private List<ViBean> vi;

        public List<ViBean> getVi() {
            return vi;
        }

        public static class ViBean {
            private String fn;
            private String fvkey;
            private UlBean ul;

            public String getFn() {
                return fn;
            }

            public String getFvkey() {
                return fvkey;
            }

            public UlBean getUl() {
                return ul;
            }

            public static class UlBean {
                private List<UiBean> ui;

                public List<UiBean> getUi() {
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
