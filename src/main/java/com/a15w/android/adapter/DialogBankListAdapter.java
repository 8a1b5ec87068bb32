/*
 * Backs a bank-card picker list. Each row shows the bank name, the card type and the last four
 * characters of the card number, plus a chosen or unchosen icon taken from the card's tag.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.BankListBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.Logger;

public class DialogBankListAdapter extends BaseAdapter {

    private List<BankListBean.ListBean> banks;
    private LayoutInflater inflater;

    public DialogBankListAdapter(Context ctx){
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        banks = new ArrayList<>();
    }

    /**
     * Copies the given cards into the adapter's own list and replaces the previous content. Null
     * data is ignored and the old cards are kept. notifyDataSetChanged is not called here, so the
     * caller must trigger the refresh.
     */
    public void setBanks(List<BankListBean.ListBean> data){
        if (null != banks && null != data) {
            banks.clear();
            Logger.log("data ==" + data.size());
            banks.addAll(data);
            Logger.log("datas ==" + banks.size());
        }
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes what the adapter shows
     * on its next refresh.
     */
    public List<BankListBean.ListBean> getBanks() {
        return banks;
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public Object getItem(int i) {
        return banks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each new row stores its holder as the view tag, so findViewById runs only once per
        // inflated row; recycled rows reuse that holder.
        BankListItemHolder holder = null;
        if(convertView == null){
            holder = new BankListItemHolder();
            convertView = inflater.inflate(R.layout.dialog_bank_list_item,null);
            holder.cardInfo = (TextView)convertView.findViewById(R.id.tv_card_info);
            holder.checkIcon = (ImageView)convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        }else if(convertView != null){
            holder = (BankListItemHolder)convertView.getTag();
        }
        BankListBean.ListBean item = banks.get(position);
        if (null != item) {
            // The row text is the bank name, a space, the card type and the last four characters
            // in brackets, for example "name type (6789)".
            holder.cardInfo.setText(item.getBank_name() + " " + item.getBank_type() + " (" + AppUtils.getLastFourChars(item.getCardnum()) + ")");
            // Only tag "1" marks the card as chosen; any other value, including null, shows the
            // unchosen icon.
            if ("1".equals(item.getTag())) {
                holder.checkIcon.setBackgroundResource(R.drawable.pay_ic_chosed);
            } else {
                holder.checkIcon.setBackgroundResource(R.drawable.pay_ic_choose);
            }
        }

        return convertView;
    }


    class BankListItemHolder {
        private TextView cardInfo;
        private ImageView checkIcon;

        private BankListItemHolder() {}
    }
}
