package com.a15w.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Dialog whose content is the layout given with setLayoutID. The layout is inflated when the
 * dialog is first shown; initView then gets the inflated view so the caller can fill in the
 * texts and hook up the buttons (which call dismiss()).
 */
public abstract class CustomAlertDialog extends Dialog {

    private int layoutID;

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(layoutID, null);
        setContentView(view);
        if (getWindow() != null) {
            // The layouts draw their own rounded background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initView(view);
    }

    public abstract void initView(View view);
}
