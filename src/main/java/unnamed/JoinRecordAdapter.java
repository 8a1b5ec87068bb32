/*
 * Shows join records as list rows, each with an avatar, a user name, a phone number, a join time
 * and a count. Rows are reused through a holder stored in the view's tag. The record list is held
 * by reference, not copied.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.JoinRecordListBean;

import java.util.List;

public class JoinRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<JoinRecordListBean.JoinRecordBean> list;


    public JoinRecordAdapter(LayoutInflater inflater, List<JoinRecordListBean.JoinRecordBean> recordList) {
        this.inflater = inflater;
        this.list = recordList;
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
        JoinRecordViewHolder holder = null;

        if (convertView == null) {
            holder = new JoinRecordViewHolder();
            // A null root means the row layout's own root layout_ attributes are dropped, and the
            // list supplies default params.
            convertView = inflater.inflate(R.layout.item_join_recorder,null);
            holder.head = (ImageView) convertView.findViewById(R.id.item_join_head);
            holder.name = (TextView) convertView.findViewById(R.id.item_join_name);
            holder.ip = (TextView) convertView.findViewById(R.id.item_join_ip);
            holder.time = (TextView) convertView.findViewById(R.id.item_join_time);
            holder.personTime = (TextView) convertView.findViewById(R.id.item_join_person_time);
            convertView.setTag(holder);
        } else if (convertView != null) {
            // A reused row always carries the holder set when it was first inflated.
            holder = (JoinRecordViewHolder) convertView.getTag();
        }


        JoinRecordListBean.JoinRecordBean record = list.get(position);

        ImageLoader.loadImageWithDimenRes(null, holder.head, record.getUphoto(),
                R.dimen.comment_head_width, R.dimen.comment_head_width, true,
                R.drawable.me__image_head, R.drawable.me__image_head);
        holder.name.setText(record.getUsername());
        // The view named ip shows the user's phone value.
        holder.ip.setText(record.getUserPhone());

        String time = record.getTime();
        if (StringUtils.isNotEmpty(time)) {
            // A time containing "-" is taken as already formatted and shown as it is. Otherwise it
            // must be whole seconds: "1500000000" becomes 1500000000000 ms before
            // formatDateMinute. A value that is not numeric and has no "-" throws
            // NumberFormatException. An empty value skips the conversion.
            if (!time.contains("-")) {
                long timeMillis = Long.parseLong(time) * 1000L;
                time = TimeFormatter.formatDateMinute(timeMillis);
            }
        }
        holder.time.setText(time);
        holder.personTime.setText(record.getCount_gonumber());


        return convertView;
    }

    class JoinRecordViewHolder {
        public ImageView head;
        public TextView name;
        public TextView ip;
        public TextView time;
        private TextView personTime;

        private JoinRecordViewHolder() {}
    }
}
