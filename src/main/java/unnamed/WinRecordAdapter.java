/*
 * Lists won-prize records. The record's tag picks the row's status text and action button. "0"
 * asks for delivery details and opens WinRecordDetailActivity. "1" shows goods not yet sent, with
 * no button. Any other tag shows waiting-for-goods when msg is "1", and otherwise offers a share
 * that opens SendOrderShareActivity. Every launch goes through startActivityForResult on the
 * context cast to WinRecordActivity, with "pos" and "shopid" extras, so the activity can update
 * the matching row.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.SendOrderShareActivity;
import com.a15w.android.activity.WinRecordActivity;
import com.a15w.android.activity.WinRecordDetailActivity;
import com.a15w.android.bean.WinRecordListBean;

import java.util.List;

public class WinRecordAdapter extends BaseAdapter {

    private Context context;
    private List<WinRecordListBean.WinRecordBean> records;
    /**
     * Request code for detail launches: used by the "0" button and by row taps on tag "0" records.
     */
    private final int detailRequestCode = 1000;
    /**
     * Request code for share launches: used by the share button and by row taps on records of any
     * other tag.
     */
    private final int shareRequestCode = 1001;

    public WinRecordAdapter(Context context, List<WinRecordListBean.WinRecordBean> records) {
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WinRecordHolder holder = null;
        if (convertView == null) {
            holder = new WinRecordHolder();
            // Inflated without a parent, so the root's layout params are replaced by the list's
            // defaults.
            convertView = View.inflate(context, R.layout.purchase_record_item, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.iv_purchase_record_icon);
            holder.buyAgainButton = (TextView) convertView.findViewById(R.id.tv_buy_again);
            holder.title = (TextView) convertView.findViewById(R.id.tv_purchase_record_title);
            holder.issueNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.joinCount = (TextView) convertView.findViewById(R.id.tv_join_person);
            holder.winnerName = (TextView) convertView.findViewById(R.id.tv_winner_name);
            holder.triangleIcon = (ImageView) convertView.findViewById(R.id.iv_triangle);
            holder.winnerLayout = convertView.findViewById(R.id.winner_layout);
            holder.recordItemLayout = convertView.findViewById(R.id.record_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (WinRecordHolder) convertView.getTag();
        }

        // Set visible on every bind, since a recycled row is not otherwise reset here.
        holder.triangleIcon.setVisibility(View.VISIBLE);
        final WinRecordListBean.WinRecordBean record = records.get(position);

        // The thumbnail is sized from the two dimension resources, with the default icon as
        // placeholder and error image.
        PicassoImageLoader.loadImageWithDimenRes(null, holder.thumb, record.getThumb(), R.dimen.buy_record_width, R.dimen.buy_record_height, false,
                R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
        holder.title.setText(record.getTitle());
        holder.issueNumber.setText("期号：" + record.getNper());
        // Appending "" turns the count into a string for setText.
        holder.joinCount.setText(record.getParticipate() + "");
        final String tag = record.getTag();
        // Every branch sets the status text and the button's visibility, so a recycled row keeps
        // nothing from its last record.
        if (tag.equals("0")) {
            holder.buyAgainButton.setVisibility(View.VISIBLE);
            holder.winnerName.setText(context.getResources().getString(R.string.edit_take_goods_message));
            holder.buyAgainButton.setText("确认收货信息");
            holder.buyAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WinRecordDetailActivity.class);
                    intent.putExtra("shopid", record.getShopid());
                    // The context must be a WinRecordActivity for this cast. The result comes back
                    // there with request code 1000, and "pos" identifies the row.
                    intent.putExtra("pos", position);
                    ((WinRecordActivity) context).startActivityForResult(intent, detailRequestCode);
                }
            });
        } else if (tag.equals("1")) {
            holder.winnerName.setText(context.getResources().getString(R.string.goods_not_send));
            holder.buyAgainButton.setVisibility(View.GONE);
        } else {
            // Tags other than "0" and "1" fall here, and msg then chooses between the waiting text
            // and the share button.
            if (record.getMsg().equals("1")) {
                holder.winnerName.setText(context.getResources().getString(R.string.wait_take_goods));
                holder.buyAgainButton.setVisibility(View.GONE);
            } else {
                holder.winnerName.setText(context.getResources().getString(R.string.share_to_friends));
                holder.buyAgainButton.setVisibility(View.VISIBLE);
                holder.buyAgainButton.setText("晒单分享");
                holder.buyAgainButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SendOrderShareActivity.class);
                        // The result returns to WinRecordActivity with request code 1001.
                        intent.putExtra("pos", position);
                        intent.putExtra("shopid", record.getShopid());
                        ((WinRecordActivity) context).startActivityForResult(intent, shareRequestCode);
                    }
                });
            }
        }

        holder.recordItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap always opens the detail screen, but the request code follows the tag.
                // For example, tag "1" opens the same screen with 1001 rather than 1000.
                Intent intent = new Intent(context, WinRecordDetailActivity.class);
                intent.putExtra("shopid", record.getShopid());
                intent.putExtra("pos", position);
                //再次判断tag值是否为0,以决定请求码
                if (tag.equals("0")) {
                    ((WinRecordActivity) context).startActivityForResult(intent, detailRequestCode);
                } else {
                    ((WinRecordActivity) context).startActivityForResult(intent, shareRequestCode);
                }
            }
        });
        return convertView;
    }

    /**
     * Views of one record row, found once per inflated row and kept in its tag.
     */
    public class WinRecordHolder {
        private TextView title;
        private ImageView thumb;
        private TextView issueNumber;
        private TextView joinCount;
        private TextView winnerName;
        private TextView buyAgainButton;
        private ImageView triangleIcon;
        private View winnerLayout;
        private View recordItemLayout;
    }
}
