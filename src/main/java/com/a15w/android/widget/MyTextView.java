/*
 * A TextView that renders with the font bundled in the app's assets at fonts/abc.ttf, without the
 * extra font padding above and below the text.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
    private Context mContext;
	
	public MyTextView(Context context) {
		this(context, null);
		this.mContext = context;
		initTypeface();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.mContext = context;
		initTypeface();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initTypeface();
	}


	/**
	 * Reads mContext, so it must run after mContext is assigned; the font file is loaded from
	 * assets each time a view is built.
	 */
	private void initTypeface() {
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/abc.ttf");
		setTypeface(typeFace);
		setIncludeFontPadding(false);
	}
}
