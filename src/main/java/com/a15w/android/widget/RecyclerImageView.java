/*
 * An ImageView that drops its drawable when it is detached from the window, so a detached view
 * stops holding the image it last showed.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclerImageView extends ImageView {

    public RecyclerImageView(Context context) {
        super(context);
    }

    public RecyclerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the superclass detach; if the view is attached again it shows nothing until
        // an image is set once more.
        setImageDrawable(null);
    }
}
