/*
 * Builds rows for a list of SunGoodsShareBean items by inflating item_sunshare and caching its
 * child views in a holder, which is reused when a row is recycled. getView binds none of the
 * bean's data to those views, so each row shows the layout as inflated. Only the row count follows
 * the list given to setData.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.SunGoodsShareBean;
import com.a15w.android.widget.MyGridView;

import java.util.List;

public class SunGoodsShareAdapter extends BaseAdapter{
    Context context;
    List<SunGoodsShareBean> list;
    /**
     * Shared across calls: it holds the holder of whichever row was built or reused last, not one
     * per row.
     */
    SunGoodsShareViewHolder holder;
    public SunGoodsShareAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Keeps the caller's list; it must be set before getCount runs, since getCount reads its size.
     */
    public void setData(List<SunGoodsShareBean> data){
        this.list = data;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_sunshare, null);
            holder = new SunGoodsShareViewHolder();
            holder.avatar= (ImageView) convertView.findViewById(R.id.iv_portaint);
            holder.nickname= (TextView) convertView.findViewById(R.id.nickname);
            holder.time= (TextView) convertView.findViewById(R.id.time);
            holder.goodsInfo= (TextView) convertView.findViewById(R.id.goods_info);
            holder.goodsNum= (TextView) convertView.findViewById(R.id.goods_num);
            holder.enterNum= (TextView) convertView.findViewById(R.id.enter_num);
            holder.luckyNum= (TextView) convertView.findViewById(R.id.lucky_num);
            holder.lookDetail= (TextView) convertView.findViewById(R.id.look_detail);
            holder.content= (TextView) convertView.findViewById(R.id.content);
            holder.gridImage = (MyGridView) convertView.findViewById(R.id.gv_image);
            // Stored as the view's tag so a recycled view can get its child views back without
            // another round of findViewById.
            convertView.setTag(holder);
        }else{
            holder = (SunGoodsShareViewHolder) convertView.getTag();
        }

        return convertView;
    }

    class SunGoodsShareViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView time;
        TextView goodsInfo;
        TextView goodsNum;
        TextView enterNum;
        TextView luckyNum;
        TextView lookDetail;
        TextView content;
        MyGridView gridImage;
    }
}
