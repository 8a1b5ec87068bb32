/*
 * Keeps a fragment's hidden or shown state across recreation and gives subclasses a hook for when
 * it is shown again. onSaveInstanceState stores isHidden() under a fixed key. onCreate reads that
 * value back and commits a matching hide or show transaction. onHiddenChanged calls
 * onBecomeVisible only when the fragment becomes unhidden.
 */
package com.a15w.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import android.support.annotation.Nullable;

public class BaseFragment extends Fragment {

    private final static String HIDDEN_STATE_KEY = "STATE_SAVE_IS_HIDDEN";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first creation, so there is no saved state to restore.
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean(HIDDEN_STATE_KEY);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHidden) ft.hide(this);
            else ft.show(this);
            ft.commit();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(HIDDEN_STATE_KEY, isHidden());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onBecomeVisible();
        }
    }

    /**
     * Does nothing by default; subclasses override it to react when the fragment is shown.
     */
    public void onBecomeVisible() {
    }

}
