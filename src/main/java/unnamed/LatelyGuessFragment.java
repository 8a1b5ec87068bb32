/*
 * Shows a list of guess records, each with avatar, nickname, time and money, and an empty-state
 * panel while the list holds none. Records arrive from outside through addRecords, which appends
 * to the records list that the inner adapter reads by position. The adapter and views exist only
 * after onCreateView has run onViewAttached, and the initialized flag set afterwards tells
 * addRecords when it may notify the adapter. Records added earlier stay in the list and appear
 * when the view is built.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.SingleGuessDetailBean;
import com.a15w.android.widget.ListViewMost;
import com.a15w.android.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 最新竞猜 fragment
 */
public class LatelyGuessFragment extends BaseFragment2 implements ViewInitContract.ViewInitListener {

    /**
     * Returned by getListView; null until onCreateView has run.
     */
    private ListViewMost listView;

    private LatelyGuessAdapter adapter;

    /**
     * Backing list for the adapter, read directly rather than copied. It is created in onCreate or
     * addRecords and only grows here, since nothing in this class removes entries.
     */
    private List<SingleGuessDetailBean.RecordListBean> records;

    private List<String> texts;

    private View emptyView;

    private TextView emptyText;

    /**
     * Set true in onCreate, so onStart always calls loadRecords.
     */
    private boolean hasData;

    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasData = true;
        // Created only if absent, so records added before onCreate are kept, and getCount and
        // updateEmptyView can call size() without a null check.
        if (records == null) {
            records = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lately_guess_layout, container, false);
        // onViewAttached runs before initialized is set, so it calls updateEmptyView itself.
        // Records added before the view existed show up through that call.
        onViewAttached(view);
        initialized = true;
        return view;
    }

    @Override
    public void onViewAttached(View view) {
        // A new adapter is made for each inflated view, but it reads the shared records list, so
        // earlier records appear at once.
        adapter = new LatelyGuessAdapter();
        emptyView = view.findViewById(R.id.layout_no_data);
        emptyText = (TextView) view.findViewById(R.id.tv_remind_txt);
        emptyText.setText("暂无用户参与");
        listView = (ListViewMost) view.findViewById(R.id.lv);
        listView.setFocusable(false);
        listView.setAdapter(adapter);
        updateEmptyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hasData) {
            loadRecords();
        }
    }

    private void loadRecords() {
    }

    //在这个方法里更新数据
    public void addRecords(List<SingleGuessDetailBean.RecordListBean> list) {
        // A null list is ignored. An empty list appends nothing but, once the view exists, still
        // refreshes the adapter and the empty panel.
        if (list != null) {
            if (records == null) {
                records = new ArrayList<>();
            }
            records.addAll(list);
            // The adapter is null until onViewAttached, so before the view exists the records are
            // only stored and show up when onCreateView binds the list.
            if (initialized) {
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        }
    }

    private void updateEmptyView() {
        // emptyView is null before onViewAttached, so calls made earlier do nothing.
        if (emptyView != null) {
            if (records.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText("暂无用户参与");
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public class LatelyGuessAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the record; code that needs the record must read records
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LatelyGuessHolder holder;
            if (convertView == null) {
                holder = new LatelyGuessHolder();
                convertView = View.inflate(getActivity(), R.layout.item_latest_guess, null);
                holder.avatarView = (RoundImageView) convertView.findViewById(R.id.iv_portaint);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
                convertView.setTag(holder);
            } else {
                holder = (LatelyGuessHolder) convertView.getTag();
            }
            // A null entry skips all binding, and the inflated or reused view is returned as it
            // is.
            SingleGuessDetailBean.RecordListBean record = records.get(position);
            if (record != null) {
                ImageLoader.loadSimple(holder.avatarView, record.getIcon(), R.drawable.squre_circle_default,
                        R.drawable.squre_circle_default);
                // String concatenation turns a null nickname into the text "null" rather than
                // throwing.
                holder.nameText.setText(record.getNickname() + "");
                // The time is a numeric string: "1500" is parsed to 1500L and passed to
                // TimeFormatter.formatCountdown, while an empty value or a non-number such as
                // "abc" leaves the field blank.
                if (TextUtils.isEmpty(record.getTime())) {
                    holder.timeText.setText("");
                } else {
                    try {
                        holder.timeText.setText(TimeFormatter.formatCountdown(Long.parseLong(record.getTime())) + "");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        holder.timeText.setText("");
                    }
                }
                // The amount is followed by the currency suffix, so 50 shows as "50竞币".
                holder.moneyText.setText(record.getMoney() + "竞币");
            }

            return convertView;
        }
    }

    /**
     * Caches the four row views on the row's tag so findViewById runs once per inflated row, not
     * on every bind.
     */
    class LatelyGuessHolder {
        private RoundImageView avatarView;
        private TextView nameText;
        private TextView timeText;
        private TextView moneyText;
    }

    /**
     * Exposes the list view; null before onCreateView.
     */
    @Override
    public View getListView() {
        return listView;
    }
}
