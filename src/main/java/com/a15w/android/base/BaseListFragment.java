/*
 * Turns the visibility hint into the userVisible flag plus onUserVisible and onUserInvisible
 * callbacks. By default onUserVisible calls the abstract loadData, so data loads each time the
 * fragment becomes visible to the user, not only the first time. onShown is a separate hook that
 * fires when the fragment is unhidden.
 */
package com.a15w.android.base;

import android.support.v4.app.Fragment;

public abstract class BaseListFragment extends Fragment {

    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();
        } else {
            userVisible = false;
            onUserInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden)
            onShown();
    }

    public void onShown() {

    }

    protected void onUserVisible() {
        loadData();
    }

    protected void onUserInvisible() {

    }

    /**
     * 加载数据，在{@link #onUserVisible()}中被调用
     */
    protected abstract void loadData();

}
