/*
 * Shows a capital record list in a LoadMoreListView, with an inflated header row above the rows of
 * a CapitalRecordAdapter, and registers the activity itself as the list's load-more listener.
 */
package com.a15w.android.activity;

import android.view.View;

import com.a15w.android.R;
import com.a15w.android.adapter.CapitalRecordAdapter;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.widget.LoadMoreListView;

public class CapitalRecordActivity extends BaseActivity implements LoadMoreListView.LoadMore {

    private LoadMoreListView listView;

    private CapitalRecordAdapter adapter;

    private View headerView;

    private View noDataView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capital_record;
    }

    @Override
    public void initView() {
        // The cast assumes the lv element in activity_capital_record is a LoadMoreListView.
        listView = (LoadMoreListView) findViewById(R.id.lv);
        noDataView = findViewById(R.id.layout_no_data);
        adapter = new CapitalRecordAdapter(this);
        headerView = View.inflate(this, R.layout.header_capital_record, null);
        // The header is added before setAdapter, which older Android releases require for list
        // headers.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setLoadMoreListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadMore() {

    }
}
