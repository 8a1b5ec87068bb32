/*
 * A bottom picker dialog on top of BasePickerView that holds two separate WheelOptions groups,
 * each with up to three columns. Callers fill and preselect each group through the setters. On
 * submit, the first group's indices go to the time listener and the second group's to the
 * secondary listener, and the dialog closes. Cancel only closes it.
 */
package com.a15w.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;

import com.bigkoo.pickerview.view.WheelOptions;

/**
 * T is the item type shown in both wheel groups.
 */
public class TimeNumPickerView<T> extends BasePickerView implements View.OnClickListener {

    private static final String SUBMIT_TAG = "submit";
    private static final String CANCEL_TAG = "cancel";
    WheelOptions<T> firstWheel;
    WheelOptions<T> secondWheel;
    private View submitButton;
    private View cancelButton;
    private TextView titleView;
    private OnTimeSelectListener timeSelectListener;
    private OnSecondarySelectListener secondarySelectListener;

    public TimeNumPickerView(Context context) {
        super(context);
        // The layout is inflated into BasePickerView's contentContainer, and the findViewById
        // calls below depend on it being there.
        LayoutInflater.from(context).inflate(R.layout.pickerview_custom_options, contentContainer);

        ImageView cancelView = (ImageView) findViewById(R.id.btnCancel);
        // One listener serves both buttons; these tags are how onClick tells them apart.
        cancelView.setTag(CANCEL_TAG);
        cancelView.setOnClickListener(this);
        TextView submitView = (TextView) findViewById(R.id.btnSubmit);
        submitView.setTag(SUBMIT_TAG);
        submitView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);

        View wheelView1 = findViewById(R.id.wheel1);
        View wheelView2 = findViewById(R.id.wheel2);
        firstWheel = new WheelOptions<T>(wheelView1);
        secondWheel = new WheelOptions<T>(wheelView2);
    }

    public void setFirstItems(ArrayList<T> items) {
        // Passing null sub and third lists with linkage off fills only the first column of the
        // group.
        firstWheel.setPicker(items, null, null, false);
    }

    public void setSecondItems(ArrayList<T> items) {
        secondWheel.setPicker(items, null, null, false);
    }

    public void setFirstItemsWithSub(ArrayList<T> items, ArrayList<ArrayList<T>> subItems, boolean linkage) {
        firstWheel.setPicker(items, subItems, null, linkage);
    }

    public void setFirstItemsWithSubs(ArrayList<T> items, ArrayList<ArrayList<T>> subItems, ArrayList<ArrayList<ArrayList<T>>> thirdItems, boolean linkage) {
        firstWheel.setPicker(items, subItems, thirdItems, linkage);
    }

    public void setFirstSelection(int option1) {
        // Columns that are not given are set to position 0.
        firstWheel.setCurrentItems(option1, 0, 0);
    }

    public void setFirstSelectionPair(int option1, int option2) {
        firstWheel.setCurrentItems(option1, option2, 0);
    }

    public void setFirstSelectionTriple(int option1, int option2, int option3) {
        firstWheel.setCurrentItems(option1, option2, option3);
    }

    public void setFirstSelectionByText(String text1) {
        firstWheel.selectByText(text1, null, null);
    }

    public void setSecondSelectionByText(String text1) {
        secondWheel.selectByText(text1, null, null);
    }

    public void setFirstSelectionByTextPair(String text1, String text2) {
        firstWheel.selectByText(text1, text2, null);
    }

    public void setFirstSelectionByTextTriple(String text1, String text2, String text3) {
        firstWheel.selectByText(text1, text2, text3);
    }

    public void setFirstCyclic(boolean cyclic) {
        firstWheel.setCyclic(cyclic);
    }

    /**
     * Both groups get the same three flags, so this method cannot make them cycle differently.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        firstWheel.setCyclic(cyclic1, cyclic2, cyclic3);
        secondWheel.setCyclic(cyclic1, cyclic2, cyclic3);
    }


    @Override
    public void onClick(View view) {
        // Only the two buttons tagged in the constructor are registered with this listener, so the
        // tag is always one of the two strings.
        if (((String) view.getTag()).equals(CANCEL_TAG)) {
            dismiss();
        } else {
            if (timeSelectListener != null) {
                int[] selection = firstWheel.getCurrentItems();
                // All three indices are forwarded whatever the number of columns in use; the
                // values for unused columns come from WheelOptions.
                timeSelectListener.onTimeSelect(selection[0], selection[1], selection[2]);
            }

            // Both listeners can fire on one submit, first before secondary, and dismissal happens
            // only after both have run.
            if (secondarySelectListener != null) {
                int[] selection = secondWheel.getCurrentItems();
                secondarySelectListener.onSecondarySelect(selection[0],
                        selection[1], selection[2]);
            }
            dismiss();
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void setOnSecondarySelectListener(OnSecondarySelectListener secondarySelectListener) {
        this.secondarySelectListener = secondarySelectListener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(int option1, int option2, int option3);
    }

    public interface OnSecondarySelectListener {
        void onSecondarySelect(int option1, int option2, int option3);
    }

}
