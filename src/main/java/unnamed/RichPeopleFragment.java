/*
 * Shows a ranked list of earnings entries, each with a 1-based rank, avatar, nickname and money,
 * plus an empty-state panel while the list is empty. Entries arrive through addEarnings, which
 * appends to the earnings list the inner adapter reads by position. The adapter exists only after
 * onCreateView runs onViewAttached, and the initialized flag set afterwards gates adapter
 * notification. It reuses the lately_guess_layout layout and its layout_no_data and lv views.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
 * @category 富豪榜
 */
public class RichPeopleFragment extends BaseFragment2 implements ViewInitContract.ViewInitListener {

    private ListViewMost listView;
    private RichPeopleAdapter adapter;
    /**
     * Backing list read directly by the adapter; it is created in onCreate or addEarnings and only
     * grows in this class.
     */
    private List<SingleGuessDetailBean.EarningListBean> earnings;
    private View emptyView;

    /**
     * Set true in onCreate, so onStart always calls loadEarnings.
     */
    private boolean hasData;

    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasData = true;
        if (earnings == null) {
            earnings = new ArrayList<>();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hasData) {
            loadEarnings();
        }
    }

    private void loadEarnings() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lately_guess_layout, container, false);
        onViewAttached(view);
        // Set after onViewAttached, so addEarnings only notifies once the adapter exists.
        initialized = true;
        return view;
    }

    @Override
    public void onViewAttached(View view) {
        adapter = new RichPeopleAdapter();
        emptyView = view.findViewById(R.id.layout_no_data);
        listView = (ListViewMost) view.findViewById(R.id.lv);
        listView.setFocusable(false);
        listView.setAdapter(adapter);
        updateEmptyView();
    }

    public void addEarnings(List<SingleGuessDetailBean.EarningListBean> list) {
        if (list != null) {
            if (earnings == null) {
                earnings = new ArrayList<>();
            }
            // Entries added before the view exists are kept and shown when onViewAttached binds
            // the adapter.
            earnings.addAll(list);
            if (initialized) {
                adapter.notifyDataSetChanged();
            }
            // Called whether or not the view exists; before onViewAttached it does nothing,
            // because emptyView is still null.
            updateEmptyView();
        }
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // Only visibility changes here; the panel keeps whatever text the layout gives it.
            if (earnings.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public class RichPeopleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return earnings.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RichPeopleHolder holder;
            if (convertView == null) {
                holder = new RichPeopleHolder();
                convertView = View.inflate(getActivity(), R.layout.item_rich_people_list, null);
                holder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
                holder.avatarView = (RoundImageView) convertView.findViewById(R.id.iv_portaint);
                convertView.setTag(holder);
            } else {
                holder = (RichPeopleHolder) convertView.getTag();
            }
            SingleGuessDetailBean.EarningListBean earning = earnings.get(position);
            // Converts the index to a 1-based rank: index 0 shows "1".
            position = position + 1;
            holder.positionText.setText(position + "");
            // Ranks 1 to 3 get monospace bold italic in gray_666666, the rest default bold in
            // gray_999999. Both branches set typeface and color, so a reused row does not keep the
            // other style.
            if (position == 1 || position == 2 || position == 3) {
                holder.positionText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
                holder.positionText.setTextColor(getResources().getColor(R.color.gray_666666));
            } else {
                holder.positionText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                holder.positionText.setTextColor(getResources().getColor(R.color.gray_999999));
            }
            ImageLoader.loadSimple(holder.avatarView, earning.getIcon(), R.drawable.squre_circle_default,
                    R.drawable.squre_circle_default);
            holder.nameText.setText(earning.getNickname());
            // The amount is followed by the currency suffix, so 200 shows as "200竞币".
            holder.moneyText.setText(earning.getMoney() + "竞币");
            return convertView;
        }
    }

    /**
     * Caches the four row views on the row's tag so findViewById runs once per inflated row.
     */
    class RichPeopleHolder {
        TextView positionText;
        RoundImageView avatarView;
        TextView nameText;
        TextView moneyText;
    }

    /**
     * Exposes the list view; null before onCreateView.
     */
    @Override
    public View getListView() {
        return listView;
    }
}
