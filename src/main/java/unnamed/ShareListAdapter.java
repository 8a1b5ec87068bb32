/*
 * Lists share posts, one row per entry, all on the adapter's own fields. Each bind fills the
 * avatar through Picasso and sets each optional text field from the entry, hiding it when empty.
 * It also wires the detail link to ProductDetailActivity and fills a nested grid, through
 * ThumbnailAdapter, with up to three thumbnails that open SingleImageDetailActivity. The holder is
 * an instance field reassigned on every getView call, so it is only valid inside the current call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.ProductDetailActivity;
import com.a15w.android.activity.SingleImageDetailActivity;
import com.a15w.android.bean.SunGoodsShareBean;
import com.a15w.android.widget.MyGridView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShareListAdapter extends BaseAdapter {

    List<SunGoodsShareBean.GoodsShare> shares;
    Context context;
    /**
     * Shared scratch field: overwritten on each getView, never read between calls.
     */
    SunshareHolder holder;

    public ShareListAdapter(Context context, List<SunGoodsShareBean.GoodsShare> shares) {
        this.shares = shares;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Logs the size on every call, and the list calls this often.
        Log.d("SunshareAdapter", "getCount=" + shares.size());
        return shares.size();
    }

    @Override
    public Object getItem(int position) {
        return shares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A new row finds its views once and stores the holder as its tag for later reuse.
            holder = new SunshareHolder();
            convertView = View.inflate(context, R.layout.item_sunshare, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_portaint);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.goodsInfo = (TextView) convertView.findViewById(R.id.goods_info);
            holder.goodsNum = (TextView) convertView.findViewById(R.id.goods_num);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.enterNum = (TextView) convertView.findViewById(R.id.enter_num);
            holder.luckyNum = (TextView) convertView.findViewById(R.id.lucky_num);
            holder.lookDetail = (TextView) convertView.findViewById(R.id.look_detail);
            holder.gridImages = (MyGridView) convertView.findViewById(R.id.gv_image);

            convertView.setTag(holder);
        } else {
            holder = (SunshareHolder) convertView.getTag();
        }

        // The same default drawable is shown while the avatar loads and if loading fails.
        Picasso.with(context).load(shares.get(position).getUserthumb().toString())
                .placeholder(R.drawable.squre_circle_default)
                .error(R.drawable.squre_circle_default)
                .into(holder.avatar);

        // Every optional field sets its visibility both ways because rows are recycled: without
        // the GONE branch a row could show an earlier entry's text.
        if (!TextUtils.isEmpty(shares.get(position).getUsername())) {
            holder.nickname.setVisibility(View.VISIBLE);
            holder.nickname.setText(shares.get(position).getUsername());
        } else {
            holder.nickname.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(shares.get(position).getSd_time())) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(shares.get(position).getSd_time());
        } else {
            holder.time.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(shares.get(position).getTitle())) {
            holder.goodsInfo.setVisibility(View.VISIBLE);
            // The title is formatted into the share_info string resource.
            holder.goodsInfo.setText(String.format(context.getResources().getString(R.string.share_info), shares.get(position).getTitle()));
        } else {
            holder.goodsInfo.setVisibility(View.GONE);
        }

        // Always shown. Concatenating with "" turns the period number into the string the format
        // argument gets.
        holder.goodsNum.setText(String.format(context.getResources().getString(R.string.share_num), shares.get(position).getSd_qishu() + ""));

        if (!TextUtils.isEmpty(shares.get(position).getParticipate())) {
            holder.enterNum.setVisibility(View.VISIBLE);
            holder.enterNum.setText(String.format(context.getResources().getString(R.string.share_people), shares.get(position).getParticipate()));
        } else {
            holder.enterNum.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(shares.get(position).getCode())) {
            holder.luckyNum.setVisibility(View.VISIBLE);
            holder.luckyNum.setText(String.format(context.getResources().getString(R.string.share_lucky), shares.get(position).getCode()));
        } else {
            holder.luckyNum.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(shares.get(position).getSd_content())) {
            /** 内容处理 */
            holder.content.setVisibility(View.VISIBLE);
            // The content is HTML, so its markup becomes styled text rather than raw tags.
            holder.content.setText(Html.fromHtml(shares.get(position).getSd_content()));
        } else {
            holder.content.setVisibility(View.GONE);
        }

        /** 查看详情: 商品详情 */
        holder.lookDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener captures this call's final position, so a click opens the entry
                // bound last to this row. The shop id is sent as a string under "shopid".
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("shopid", String.valueOf(shares.get(position).getSd_shopid()));
                context.startActivity(intent);
            }
        });

        /** 晒单图片 */
        if (shares.get(position).getThumblist() != null && shares.get(position).getThumblist().size() > 0
                && shares.get(position).getPhotolist() != null && shares.get(position).getPhotolist().size() > 0) {
            // The grid is only shown when both the thumbnail and the full-photo lists are
            // non-empty. Each bind builds a new adapter for it.
            holder.gridImages.setVisibility(View.VISIBLE);
            ThumbnailAdapter adapter = new ThumbnailAdapter(context, shares.get(position).getThumblist(), shares.get(position).getPhotolist());
            // An empty title is passed as "" so the adapter always has one set.
            if (!TextUtils.isEmpty(shares.get(position).getTitle())) {
                adapter.setTitle(shares.get(position).getTitle());
            } else {
                adapter.setTitle("");
            }

            holder.gridImages.setAdapter(adapter);
        } else {
            holder.gridImages.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Views of one share row, found once per inflated row.
     */
    class SunshareHolder {
        ImageView avatar;       //头像
        TextView nickname;      //昵称
        TextView goodsInfo;     //商品标题
        TextView goodsNum;      //商品期号
        TextView content;       //晒单的内容
        TextView time;          //晒单的时间
        TextView enterNum;      //参与人数
        TextView luckyNum;      //中奖号码
        TextView lookDetail;    //查看详情
        MyGridView gridImages;  //图片组
    }

    /**
     * Feeds one post's thumbnails to the grid. thumbs and photos are read at the same index: the
     * thumbnail is shown, and the photo at that index is opened on click.
     */
    class ThumbnailAdapter extends BaseAdapter {

        Context context;
        List<String> thumbs;
        List<String> photos;
        String title;
        /**
         * Like the outer holder, reassigned on every getView call.
         */
        ImageHolder imageHolder;

        public ThumbnailAdapter(Context context, List<String> thumbs, List<String> photos) {
            this.context = context;
            this.thumbs = thumbs;
            this.photos = photos;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int getCount() {
            // Caps the grid at three: 5 thumbnails give 3, 2 give 2. The outer getView only builds
            // this adapter when thumbs is non-empty, so the size-zero branch is not reached from
            // there.
            return thumbs.size() > 0 && thumbs.size() <= 3 ? thumbs.size() : 3; // 最多3张
        }

        @Override
        public Object getItem(int position) {
            return thumbs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                imageHolder = new ImageHolder();
                convertView = View.inflate(context, R.layout.item_one_image, null);
                imageHolder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(imageHolder);
            } else {
                imageHolder = (ImageHolder) convertView.getTag();
            }

            // Set again on each bind so a recycled cell opens the image for its current position.
            imageHolder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SingleImageDetailActivity.class);
                    // Each extra is added only when it has a value, so the detail screen may get
                    // neither, one or both.
                    if (!TextUtils.isEmpty(photos.get(position))) {
                        intent.putExtra("url", photos.get(position));
                    }

                    if (!TextUtils.isEmpty(title)) {
                        intent.putExtra("title", title);
                    }

                    context.startActivity(intent);
                }
            });
            // The default icon is used as both the placeholder and the error image.
            PicassoImageLoader.loadSimple(imageHolder.image, thumbs.get(position).toString(), R.drawable.list_single_icon_default,
                    R.drawable.list_single_icon_default);

            return convertView;
        }

        class ImageHolder {
            ImageView image;
        }
    }
}
