/*
 * Shows a ranked list of bets with a placeholder when there are none. Bets arrive through addBets,
 * which can run before the view exists: they accumulate in bets, and onViewAttached then binds the
 * adapter and sets the placeholder. Rows number entries from 1 and highlight the first three.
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

public class LatelyGuessFragment2 extends CommonFragment implements ViewInitContract.ViewInitListener {
    private List<SingleGuessDetailBean.BetListBean> bets;
    private GuessAdapter adapter;
    private View emptyView;
    private ListViewMost listView;

    /**
     * Set in onCreate; onStart calls loadBets only while it is true.
     */
    private boolean shouldLoad;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldLoad = true;
        // addBets may already have created and filled bets before onCreate, so the list is only
        // created when still null.
        if (bets == null) {
            bets = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lately_guess_layout, container, false);
        onViewAttached(view);
        // Tells addBets that the adapter now exists and can be notified.
        initialized = true;
        return view;
    }

    @Override
    public void onViewAttached(View view) {
        adapter = new GuessAdapter();
        emptyView = view.findViewById(R.id.layout_no_data);
        listView = (ListViewMost) view.findViewById(R.id.lv);
        listView.setFocusable(false);
        listView.setAdapter(adapter);
        // Applies the placeholder state for any bets added before the view existed.
        updateEmptyView();
    }

    /**
     * Appends bets to the list; a null list is ignored. The adapter exists only after onViewAttached,
     * so it is notified only once initialized is set.
     */
    public void addBets(List<SingleGuessDetailBean.BetListBean> betList) {
        if (betList == null) return;
        if (bets == null) {
            bets = new ArrayList<>();
        }
        bets.addAll(betList);
        if (initialized) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    /**
     * Shows the placeholder only when there are no bets. Before onViewAttached, emptyView is null and
     * nothing happens.
     */
    private void updateEmptyView() {
        if (emptyView != null) {
            if (bets.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (shouldLoad) {
            loadBets();
        }
    }

    /**
     * Reads the fragment's bets list directly, so bets added through addBets appear after
     * notifyDataSetChanged. getItem returns the boxed position, not the bet.
     */
    public class GuessAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return bets.size();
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
            // Rows are recycled through a holder stored as the view's tag, so the findViewById
            // lookups run once per inflated row.
            GuessViewHolder holder;
            if (convertView == null) {
                holder = new GuessViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_rich_people_list, null);
                holder.position = (TextView) convertView.findViewById(R.id.tv_position);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.icon = (RoundImageView) convertView.findViewById(R.id.iv_portaint);
                convertView.setTag(holder);
            } else {
                holder = (GuessViewHolder) convertView.getTag();
            }

            SingleGuessDetailBean.BetListBean bean = bets.get(position);
            // A null bet returns the row as it is, so a recycled row keeps the previous bet's
            // contents.
            if (bean != null) {
                int rank = position+1;
                holder.position.setText(""+rank);
                // Ranks 1 to 3 get monospace bold italic in darker gray, the rest default bold in
                // lighter gray. Both branches set typeface and colour, so a recycled row never
                // keeps top-three styling.
                if (rank == 1 || rank == 2 ||rank == 3) {
                    holder.position.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
                    holder.position.setTextColor(getResources().getColor(R.color.gray_666666));
                } else {
                    holder.position.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                    holder.position.setTextColor(getResources().getColor(R.color.gray_999999));
                }
                PicassoImageLoader.loadSimple(holder.icon, bean.getIcon(), R.drawable.squre_circle_default, R.drawable.squre_circle_default);
                holder.name.setText(bean.getNickname());
                // The amount is shown with a fixed unit suffix appended.
                holder.money.setText(bean.getMoney()+"竞币");
            }
            return convertView;
        }
    }

    class GuessViewHolder {
        TextView position;
        RoundImageView icon;
        TextView name;
        TextView money;
    }

    private void loadBets() {
    }

    @Override
    public View getListView() {
        return listView;
    }
}
