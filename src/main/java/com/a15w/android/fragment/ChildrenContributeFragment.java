package com.a15w.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.a15w.android.R;
import com.a15w.android.adapter.ContributeRankAdapter;
import com.a15w.android.base.BaseFragment;

import android.support.annotation.Nullable;

/**
 * Contribution ranking page. It keeps one root view for the life of the fragment instance, so
 * initViews and initData run only on the first onCreateView.
 */
public class ChildrenContributeFragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private ContributeRankAdapter contributeAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the kept root is detached from the old container
        // before it is returned again.
        if (rootView != null) {
            ViewParent viewParent = rootView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(rootView);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view itself.
            rootView = inflater.inflate(R.layout.fragment_children_contribute, container, false);
            initViews();
            initData();
        }
        return rootView;
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.view_header_contribut_rank, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void initData() {
    }
}
