/*
 * Lists the user's exchange records, fetched once when the activity starts, and switches between
 * the RecyclerView and an empty layout depending on whether the response has rows. records is the
 * list given to the adapter at construction. Each non-empty response clears and refills that list
 * in place and then notifies the adapter.
 */
package com.a15w.android.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.ExchangeRecordBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ExchangeRecordAdapter;
import unnamed.LoginChecker;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 兑换记录
 */

public class ExchangeRecordActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ExchangeRecordAdapter adapter;
    private List<ExchangeRecordBean.DataBean> records = new ArrayList<>();

    private RelativeLayout emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_record;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initViews() {
        setTitleText("兑换记录");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with records, and loadRecords updates that same list object instead
        // of assigning a new one.
        adapter = new ExchangeRecordAdapter(this, records);
        recyclerView.setAdapter(adapter);

        emptyView = (RelativeLayout) findViewById(R.id.layout_record_empty);
    }

    @Override
    public void initData() {
        loadRecords();
    }

    private void loadRecords() {
        ApiClient.getExchangeRecord(LoginChecker.getUid(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ExchangeRecordBean>(this) {
                    @Override
                    public void onNext(ExchangeRecordBean recordBean) {
                        // Null data and empty data both show the empty layout and hide the list.
                        // Any rows already in records are left as they are but hidden.
                        if (recordBean.getData() != null && recordBean.getData().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            records.clear();
                            records.addAll(recordBean.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only the base subscriber's error handling runs, and the views keep their
                        // current visibility.
                        super.onError(throwable);
                    }
                });
    }


}
