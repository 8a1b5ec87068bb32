/*
 * loadData asks for the first page with lastId "0", and each loadMore asks for the page after the
 * last record held. showRecords merges each answer into the records list, which RecordAdapter
 * draws, and ends paging on an empty or short page. showEmptyIfNone swaps between the list and the
 * no-data view after every answer, including errors. records is the only state, and the adapter
 * and paging both read it.
 */
package com.a15w.android.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.AccountRecord;
import com.a15w.android.bean.AccountRecordRes;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.TimeFormatter;
import unnamed.UserApi;
import unnamed.UserPrefs;

/**
 * 账户记录: the user's balance changes and recharges, newest first, a page at a time. The next page
 * is asked for with the id of the last record held, as MyGuessActivity pages by its last order id.
 */
public class AccountRecordActivity extends BaseActivity implements LoadMoreListView.LoadMore {

    private RelativeLayout titleLayout;
    private ImageView leftIcon;
    private TextView titleText;
    private LoadMoreListView listView;
    private View emptyView;
    private RecordAdapter adapter;
    /**
     * Holds every record loaded so far in server order. The adapter reads it directly and loadMore
     * takes its last element's recordId, so it must only change on the main thread, just before
     * notifyDataSetChanged.
     */
    private List<AccountRecordRes.RecordBean> records = new ArrayList<AccountRecordRes.RecordBean>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_record;
    }

    @Override
    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
        leftIcon.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.center_icon);
        titleText.setText("账户记录");
        titleText.setTextColor(getResources().getColor(R.color.white_ffffff));

        emptyView = findViewById(R.id.layout_no_data);
        listView = (LoadMoreListView) findViewById(R.id.lv_account_record);
        listView.setFooterBgColor(R.color.gray_f3f3f3);
        listView.setLoadMoreListener(this);
        adapter = new RecordAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // "0" stands for no record yet and asks for the first page; isRefresh=true makes
        // showRecords replace the list rather than add to it.
        loadRecords("0", true);
    }

    @Override
    public void loadMore() {
        // With no records there is no last id to page from, so the call does nothing. For example,
        // after a first page whose last recordId is "57", the next request sends lastId "57".
        if (records.size() > 0) {
            loadRecords(records.get(records.size() - 1).getRecordId(), false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadRecords(String lastId, final boolean isRefresh) {
        AccountRecord request = new AccountRecord();
        AccountRecord.DataEntity data = new AccountRecord.DataEntity();
        // Missing login values are sent as empty strings rather than null, so the request always
        // carries uid and token keys.
        data.setUid(UserPrefs.getUserId(this) == null ? "" : UserPrefs.getUserId(this));
        data.setToken(UserPrefs.getUserToken(this) == null ? "" : UserPrefs.getUserToken(this));
        data.setLastId(lastId);
        request.setData(data);
        // The request runs on the io scheduler and the callbacks run on the main thread, where
        // they change the list and views.
        UserApi.getAccountRecords(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<AccountRecordRes>(this) {
                    @Override
                    public void onSuccess(AccountRecordRes result) {
                        showRecords(result, isRefresh);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A failed request also ends paging. The records already held stay on
                        // screen, and only an empty list shows the no-data view.
                        listView.loadEnd("");
                        showEmptyIfNone();
                    }
                });
    }

    private void showRecords(AccountRecordRes result, boolean isRefresh) {
        listView.onBottomComplete();
        List<AccountRecordRes.RecordBean> page = result == null ? null : result.getList();
        // A refresh clears the old records only once an answer has arrived, so they stay visible
        // while it loads. An empty first page therefore leaves the list empty and shows the
        // no-data view.
        if (isRefresh) {
            records.clear();
        }
        if (page == null || page.size() == 0) {
            // No (more) records: paging ends.
            listView.loadEnd("");
        } else {
            records.addAll(page);
            // A page shorter than 10 is taken as the last one, as in MyGuessActivity.
            if (page.size() < 10) {
                listView.loadEnd("");
            }
        }
        // The adapter is told about the change before the visibility switch, so the list is
        // current when it is shown again.
        adapter.notifyDataSetChanged();
        showEmptyIfNone();
    }

    private void showEmptyIfNone() {
        if (records.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows in the item_capital_record layout: what the record is for, when, and the signed amount.
     */
    private class RecordAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        RecordAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so only a new row is
            // inflated and searched for its text views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_capital_record, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_capital_name);
                holder.time = (TextView) convertView.findViewById(R.id.tv_capital_time);
                holder.num = (TextView) convertView.findViewById(R.id.tv_capital_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AccountRecordRes.RecordBean record = records.get(position);
            holder.name.setText(record.getTitle());
            holder.time.setText(formatTime(record.getTime()));
            // The amount text is shown as it came, with whatever sign the server put on it.
            holder.num.setText(record.getMoney());
            return convertView;
        }
    }

    /**
     * The record time is epoch seconds; anything else is shown as it came.
     */
    private static String formatTime(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        try {
            // The value is multiplied by 1000 to give milliseconds, so "90" is passed to
            // TimeFormatter as 90000. A non-numeric value such as "abc" makes parsing throw, and
            // the raw text is returned.
            return TimeFormatter.formatDateMinute(Long.parseLong(seconds) * 1000);
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    private static class ViewHolder {
        TextView name;
        TextView time;
        TextView num;
    }
}
