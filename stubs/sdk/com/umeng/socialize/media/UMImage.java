package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Umeng share SDK: an image to share, given by its address or as a bitmap.
 */
public class UMImage {
    final String url;
    final Bitmap bitmap;

    public UMImage(Context context, String url) {
        this.url = url;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
        this.bitmap = bitmap;
    }

    /** The image's address, or null for a bitmap. */
    public String getUrl() {
        return url;
    }

    /** The bitmap, or null for an image given by its address. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
