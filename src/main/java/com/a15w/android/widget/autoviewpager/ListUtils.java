package com.a15w.android.widget.autoviewpager;

import java.util.List;

/**
 * List helpers for the banner pagers.
 */
public class ListUtils {

    private ListUtils() {
    }

    /** Size of the list, 0 for null. */
    public static <V> int getSize(List<V> sourceList) {
        return sourceList == null ? 0 : sourceList.size();
    }
}
