/*
 * Binds a list of purchase records to ListView rows and reuses inflated rows through a ViewHolder
 * kept as the view's tag. getView fills the common fields from the record at the row's position.
 * It then switches on the record's tag string: "0" and "1" show refund states, "2" shows the
 * winner or an in-progress state plus a buy-again button, and "3" shows a contact button that
 * opens a dialog with the record's QQ value. Tapping the whole row, and the buy-again button,
 * opens ProductDetailActivity with the record's shop id as the string extra "shopid".
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.ProductDetailActivity;
import com.a15w.android.bean.BuyRecordListBean;
import com.a15w.android.widget.CustomAlertDialog;

import java.util.List;

public class BuyRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored as passed, with no copy. getCount, getItem and getView all read this same list, so
     * the caller's later changes to it are what the rows show.
     */
    private List<BuyRecordListBean.BuyRecordBean>  buyRecords;

    public BuyRecordAdapter(Context context, List<BuyRecordListBean.BuyRecordBean> buyRecords) {
        this.context = context;
        this.buyRecords = buyRecords;
    }

    @Override
    public int getCount() {
        return buyRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return buyRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the row root's layout_* attributes are not
            // resolved against the ListView.
            convertView = View.inflate(context, R.layout.purchase_record_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_purchase_record_icon);
            holder.buyAgainButton = (TextView) convertView.findViewById(R.id.tv_buy_again);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_purchase_record_title);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
            holder.joinCountView = (TextView) convertView.findViewById(R.id.tv_join_person);
            holder.winnerNameView = (TextView) convertView.findViewById(R.id.tv_winner_name);
            holder.triangleIcon = (ImageView) convertView.findViewById(R.id.iv_triangle);
            holder.itemLayout = convertView.findViewById(R.id.record_item_layout);
            // Storing the holder as the tag lets a recycled convertView skip every findViewById
            // lookup in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind because a recycled row may come from any earlier state.
        holder.triangleIcon.setVisibility(View.VISIBLE);
        final BuyRecordListBean.BuyRecordBean record = buyRecords.get(position);
        // The thumbnail is sized by the buy_record width and height dimens, and the same default
        // drawable is passed for both drawable arguments.
        PicassoImageLoader.loadImageWithDimenRes(null, holder.imageView, record.getThumb(), R.dimen.buy_record_width, R.dimen.buy_record_height, false,  R.drawable.list_single_icon_default,
                R.drawable.list_single_icon_default);
        holder.titleView.setText(record.getTitle());
        holder.numberView.setText("期号：" + record.getNper());
        holder.joinCountView.setText(record.getParticipate() + "");
        // The tag picks one of four row states. For any other value, the button and winner text
        // keep whatever a recycled row last showed.
        String tag = record.getTag();
        Resources resources = context.getResources();

        if (tag.equals("0")) {
            // Tags "0" and "1" show refund states. They clear the click listener so a tap reaches
            // the row; they set no visibility, so a reused row keeps the visibility it last had.
            holder.buyAgainButton.setBackgroundDrawable(null);
            holder.buyAgainButton.setOnClickListener(null);
            holder.buyAgainButton.setClickable(false);
            holder.winnerNameView.setText(resources.getString(R.string.money_backing));
            holder.buyAgainButton.setText("退款中");
        } else if (tag.equals("1")) {
            holder.buyAgainButton.setBackgroundDrawable(null);
            holder.buyAgainButton.setOnClickListener(null);
            holder.buyAgainButton.setClickable(false);
            holder.winnerNameView.setText(resources.getString(R.string.money_backed));
            holder.buyAgainButton.setText("已退款");
        } else if ("2".equals(tag)) {
            // An enume of 2 replaces the winner line with the in-progress text. Any other value
            // shows the username.
            if (record.getEnume() == 2) {
                holder.winnerNameView.setText("进行中");
            } else {
                holder.winnerNameView.setText("获得者：" + record.getUsername());
            }
            holder.buyAgainButton.setBackgroundResource(R.drawable.red_label_shape);
            // Padding is in raw pixels, 10 on each side, and is not scaled by screen density.
            holder.buyAgainButton.setPadding(10, 10, 10, 10);
            holder.buyAgainButton.setVisibility(View.VISIBLE);
            holder.buyAgainButton.setText("再次购买");
            // The listener captures this bind's final record, so a tap opens the product that was
            // bound, and rebinding the row replaces the listener.
            holder.buyAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("shopid", String.valueOf(record.getShopid()));
                    context.startActivity(intent);
                }
            });

        } else if ("3".equals(tag)) {
            // This branch does not call setClickable. Setting a listener makes the button
            // clickable again even after a tag "0" or "1" bind turned it off.
            holder.buyAgainButton.setBackgroundDrawable(null);
            holder.winnerNameView.setText(resources.getString(R.string.money_server));
            holder.buyAgainButton.setText("联系客服");
            holder.buyAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The anonymous dialog overrides initView to wire the confirm button to
                    // dismiss() and to fill tv_qq, so the contact_service layout must contain both
                    // ids. The layout id is set before show().
                    CustomAlertDialog dialog = new CustomAlertDialog(context) {
                        @Override
                        public void initView(View v) {
                            ((TextView) findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });

                            TextView qq = (TextView) findViewById(R.id.tv_qq);
                            // The QQ value is read through the captured position when initView
                            // runs, not from the captured record.
                            qq.setText(buyRecords.get(position).getQq());
                        }

                    };

                    dialog.setLayoutID(R.layout.contact_service);
                    dialog.show();


                }
            });
        }

        // Set on every bind regardless of tag, so each row opens the product page for its own
        // record.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("shopid", String.valueOf(record.getShopid()));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        private ImageView imageView;
        private TextView buyAgainButton;
        private TextView titleView;
        private TextView numberView;
        private TextView joinCountView;
        private TextView winnerNameView;
        private ImageView triangleIcon;
        private View itemLayout;
    }
}
