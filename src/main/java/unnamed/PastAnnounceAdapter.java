/*
 * Binds past draw results to ListView rows, reusing inflated rows through a ViewHolder tag. A row
 * whose item has a winner user shows that user's photo, the issue number, the participation count,
 * the lucky number, the winner name and a title line with the end time. A row with no winner user
 * is cleared and its pending image load is cancelled, so a recycled row cannot show another row's
 * winner.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.PastAnnounceBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PastAnnounceAdapter extends BaseAdapter {
    private List<PastAnnounceBean.ListBean> items;
    private LayoutInflater inflater;
    private Context context;

    public PastAnnounceAdapter(Context context, List<PastAnnounceBean.ListBean> items) {
        this.context = context;
        this.items = items;
        // The inflater is created once from the constructor's context and reused for every new
        // row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false lets the row root's layout_*
            // attributes take effect without adding the row to the list.
            convertView = inflater.inflate(R.layout.past_announce_item, parent, false);
            holder.photo = (ImageView) convertView.findViewById(R.id.userPhoto);
            holder.luckyNumView = (TextView) convertView.findViewById(R.id.lucky_num);
            holder.ownerView = (TextView) convertView.findViewById(R.id.owner);
            holder.issueIdView = (TextView) convertView.findViewById(R.id.issue_id);
            holder.involvementView = (TextView) convertView.findViewById(R.id.involvement);
            holder.titleView = (TextView) convertView.findViewById(R.id.past_announce_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows whose item is null are returned without rebinding. A recycled view then keeps
        // whatever it last displayed. Rows whose getQ_user() is null are cleared.
        if(items != null && items.size() > 0) {
            if(items.get(position) != null) {
                if(items.get(position).getQ_user() != null) {
                    // The same dimen is passed for width and height, with the default head
                    // drawable for both drawable arguments.
                    PicassoImageLoader.loadImageWithDimenRes("", holder.photo, items.get(position).getQ_user().getImg(), R.dimen.header_colum_img3_size, R.dimen.header_colum_img3_size, true, R.drawable.me__image_head, R.drawable.me__image_head);
                    holder.issueIdView.setText(String.format("商品期号：%s", items.get(position).getTimeNumber() + ""));
                    // Html.fromHtml renders the participation count in red between the fixed
                    // labels.
                    holder.involvementView.setText(Html.fromHtml("本期参与：" + "<font color='red'>" + items.get(position).getQ_user().getRenci() + "</font>" + " 人次"));
                    holder.luckyNumView.setText(String.format("幸运号码：%s", items.get(position).getQ_user_code()));
                    // The username is HTML-encoded before being placed in the markup, so
                    // characters like < display literally. String.valueOf turns a null name into
                    // the text "null".
                    holder.ownerView.setText(Html.fromHtml("获得用户：" + "<font color='red'>" + TextUtils.htmlEncode(String.valueOf(items.get(position).getQ_user().getUsername())) + "</font>" ));
                    // The positional arguments %1$s and %2$s take the issue number and then the
                    // end time.
                    holder.titleView.setText(String.format("第%1$s期 揭晓时间：%2$s", items.get(position).getTimeNumber(), items.get(position).getQ_end_time()));
                } else {
                    // The pending load is cancelled before the placeholder is set, so an earlier
                    // request for this recycled ImageView cannot overwrite it afterwards.
                    Picasso.with(context).cancelRequest(holder.photo);
                    holder.photo.setImageResource(R.drawable.me__image_head);
                    holder.issueIdView.setText("");
                    holder.involvementView.setText("");
                    holder.luckyNumView.setText("");
                    holder.ownerView.setText("");
                    holder.titleView.setText("");
                }
            }
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView photo;
        TextView luckyNumView;
        TextView ownerView;
        TextView issueIdView;
        TextView involvementView;
        TextView titleView;
    }
}
