package com.a15w.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of quick news; cached with CacheUtil.
 */
public class QuickNewsBean implements Serializable {
    private String last_id;
    private List<ListBean> list;
    private String share_icon;

    public String getLast_id() {
        return last_id;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public static class ListBean implements Serializable {
    }
}
