/*
 * Supplies a fixed list of five rows, each inflated from the detail header layout and containing
 * an inner RecyclerView. onCreateViewHolder and onBindViewHolder forward to createDetailHolder and
 * bindItem. The cast in onBindViewHolder therefore depends on every holder coming from
 * createDetailHolder.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.a15w.android.R;

import unnamed.DetailHelper;

public class ExchangeIncomeDetailAdapter extends RecyclerView.Adapter {


    private DetailHelper detailHelper;
    private Context context;

    public ExchangeIncomeDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DetailViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDetailHolder(parent, viewType);
    }


    public DetailViewHolder createDetailHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // parent while RecyclerView itself attaches it.
        View detailItem = LayoutInflater.from(context).inflate(R.layout.exchange_income_detail_header_item, parent, false);

        return new DetailViewHolder(detailItem);
    }

    public void bindItem(DetailViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Constant count that does not depend on any data held by the adapter.
        return 5;
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView list;

        public DetailViewHolder(View itemView) {
            super(itemView);
            list = (RecyclerView) itemView.findViewById(R.id.detail_list);
            list.setLayoutManager(new LinearLayoutManager(context));
            // Turning off nested scrolling keeps the inner list from scrolling on its own inside
            // the outer list.
            list.setNestedScrollingEnabled(false);
        }
    }
}
