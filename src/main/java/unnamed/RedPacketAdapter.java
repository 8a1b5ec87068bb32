/*
 * Lists buy records in rows inflated from item_red_packet. The row's six TextViews are found once
 * and kept in a RedPacketHolder stored as the view tag. A recycled row then gets its holder back
 * from the tag instead of searching again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.BuyRecordListBean;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BuyRecordListBean.BuyRecordBean> records;

    public RedPacketAdapter(Context context, List<BuyRecordListBean.BuyRecordBean> records) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.records = records;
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
        // The position doubles as the id, so ids are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Stays null until one of the two branches fills it from a new inflate or from the
        // recycled view's tag.
        RedPacketHolder holder = null;

        if (convertView == null){
            holder = new RedPacketHolder();
            // A null parent means the layout root's own layout params are dropped and the list
            // supplies its defaults.
            convertView = inflater.inflate(R.layout.item_red_packet,null);
            holder.num = (TextView)convertView.findViewById(R.id.red_packet_num);
            holder.tag = (TextView)convertView.findViewById(R.id.red_packet_tag);
            holder.condition = (TextView)convertView.findViewById(R.id.red_packet_condition);
            holder.device = (TextView)convertView.findViewById(R.id.red_packet_device);
            holder.time = (TextView)convertView.findViewById(R.id.red_packet_time);
            holder.type = (TextView)convertView.findViewById(R.id.red_packet_type);
            // Later getView calls on this view read the holder back from this tag.
            convertView.setTag(holder);
        }else {
            holder = (RedPacketHolder)convertView.getTag();
        }

        return convertView;
    }

    class RedPacketHolder{
        public TextView num;
        public TextView tag;
        public TextView condition;
        public TextView device;
        public TextView time;
        public TextView type;

        /**
         * Only this adapter, which encloses it, can create holders.
         */
        private RedPacketHolder() {}
    }
}
