/*
 * Shows a list of column articles with a thumbnail, title, optional tag, relative update time and
 * optional comment count. The caller hands in the list with setItems, and the list view then reads
 * it through getCount, getItem and getView. getView reuses row views through a holder kept on the
 * view tag, and it sets each field's visibility on every bind so recycled rows don't keep stale
 * labels.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.ColumnBean;

import java.util.List;

import unnamed.PicassoImageLoader;
import unnamed.TimeFormatter;

public class ColumnListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stays null until setItems is called, and getCount dereferences it, so setItems must come
     * before the adapter is attached.
     */
    private List<ColumnBean.ListBean> items;
    /**
     * Holds only the URL of the row most recently bound; it is rewritten on every getView call.
     */
    private String thumbnailUrl;


    public ColumnListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        Log.d("ColumnListAdapter", "getCount=" + items.size());
        return items.size();
    }

    public List<ColumnBean.ListBean> getItems() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the caller's list itself; later changes to it appear after the list view is told the
     * data changed.
     */
    public void setItems(List<ColumnBean.ListBean> list) {
        this.items = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColumnViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_colunm_list, null);
            viewHolder = new ColumnViewHolder();
            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_headerlines_title);
            viewHolder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_comment);
            viewHolder.commentText = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.deliveryTime = (TextView) convertView.findViewById(R.id.tv_delivery_time);
            viewHolder.tagLabel = (TextView) convertView.findViewById(R.id.tv_label);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.llyt_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ColumnViewHolder) convertView.getTag();
        }
        // Records which position this recycled view was last bound to.
        viewHolder.position = position;
        final ColumnBean.ListBean colunmBean = items.get(position);
        // The tag label is shown only for a non-empty tag name and hidden otherwise, so a recycled
        // row never keeps an earlier row's tag.
        if (!TextUtils.isEmpty(items.get(position).getTagName())) {
            viewHolder.tagLabel.setVisibility(View.VISIBLE);
            viewHolder.tagLabel.setText(items.get(position).getTagName());
        } else {
            viewHolder.tagLabel.setVisibility(View.GONE);
        }
        // getUpdateTime is passed to TimeFormatter.formatRelativeSeconds, which turns it into the
        // relative time text.
        viewHolder.deliveryTime.setText(TimeFormatter.formatRelativeSeconds(items.get(position).getUpdateTime()));
        viewHolder.title.setText(colunmBean.getTitle());

        // The thumbnail object's toString form is the image URL; PicassoImageLoader gets the
        // default icon both as placeholder and as error image.
        if (items != null && items.get(position) != null && items.get(position).getThumbnail() != null
                && !TextUtils.isEmpty(items.get(position).getThumbnail().toString())) {
            thumbnailUrl = items.get(position).getThumbnail().toString();
            PicassoImageLoader.loadSimple(viewHolder.thumb, thumbnailUrl, R.drawable.list_single_icon_default,
                    R.drawable.list_single_icon_default);
        } else {
            thumbnailUrl = "www.baidu.com";
            PicassoImageLoader.loadSimple(viewHolder.thumb, thumbnailUrl, R.drawable.list_single_icon_default,
                    R.drawable.list_single_icon_default);
        }


        // The comment icon and count are shown or hidden together, only when the comment text is
        // non-empty.
        if (items != null && items.get(position) != null) {
            String comments = items.get(position).getComments();
            if (!TextUtils.isEmpty(comments)) {
                viewHolder.commentIcon.setVisibility(View.VISIBLE);
                viewHolder.commentText.setVisibility(View.VISIBLE);
                viewHolder.commentText.setText(comments);
            } else {
                viewHolder.commentIcon.setVisibility(View.GONE);
                viewHolder.commentText.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    class ColumnViewHolder {
        private ImageView thumb;
        private ImageView commentIcon;
        private TextView commentText;
        private TextView title;
        private TextView deliveryTime;
        private TextView tagLabel;
        LinearLayout itemLayout;
        int position;

    }


}
