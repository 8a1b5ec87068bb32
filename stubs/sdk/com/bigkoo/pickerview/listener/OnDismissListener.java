package com.bigkoo.pickerview.listener;

/**
 * Stand-in for the Android-PickerView library (bigkoo): told when a picker closes, with the
 * picker.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
