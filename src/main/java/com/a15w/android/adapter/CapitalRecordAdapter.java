/*
 * Shows a fixed ten-row list of capital records using the item_capital_record layout. getView
 * inflates a row and caches its name, time and amount views in a holder on the view tag, and
 * reuses them for recycled rows.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.a15w.android.R;

public class CapitalRecordAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    public CapitalRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override public int getCount() {
        // The row count is a constant 10, not taken from any data.
        return 10;
    }

    @Override public Object getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates with the parent and attachToRoot false, so the layout params come from the list but
     * the list still adds the view itself.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        CapitalRecordViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CapitalRecordViewHolder();
            convertView = inflater.inflate(R.layout.item_capital_record, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_capital_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_capital_time);
            viewHolder.num = (TextView) convertView.findViewById(R.id.tv_capital_num);


            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (CapitalRecordViewHolder) convertView.getTag();
        }

        return convertView;
    }

    class CapitalRecordViewHolder {
        private TextView name;
        private TextView num;
        private TextView time;

    }
}
