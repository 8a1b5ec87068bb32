/*
 * Backs a shop list where each row shows two shops side by side, left and right. Callers fill the
 * shared list with addShops, or empty it with clearShops, and the list view then asks for one row
 * per pair. For row p, getView reads shops 2p and 2p+1 into the row's cached views. It fills the
 * image, the flag icon, the title and a participation/total progress bar for each half. Taps on
 * either half open ProductDetailActivity with that shop's id.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.ProductDetailActivity;
import com.a15w.android.bean.BuyHomeBean.ShopBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.PicassoImageLoader;

public class BuyHomeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list, created empty in the constructor and never replaced; getShops hands out this
     * same list, so changes made through it affect the rows directly.
     */
    private List<ShopBean> shops;

    public BuyHomeListAdapter(Context context) {
        this.context = context;
        shops = new ArrayList<>();
    }

    /**
     * Appends to the end; null or empty input is ignored, so a page with no results leaves the
     * current rows alone.
     */
    public void addShops(List<ShopBean> shops) {
        if (shops != null && shops.size() > 0) {
            this.shops.addAll(shops);
        }
    }

    public void clearShops() {
        if (shops != null) {
            shops.clear();
        }
    }

    public List<ShopBean> getShops() {
        return shops;
    }

    // Each row shows two shops side by side.
    @Override
    public int getCount() {
        // One row per pair, rounding up: 5 shops gives 5/2 + 5%2 = 2 + 1 = 3 rows, the last with
        // only a left shop; 0 shops gives 0.
        return shops.size() >= 1 ? shops.size() / 2 + shops.size() % 2 : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Lookups are done only when a row view is first inflated; recycled views bring their
        // holder back through the view tag.
        BuyHomeViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_buy_list2, null);
            holder = new BuyHomeViewHolder();
            holder.buyTitle = (TextView) convertView.findViewById(R.id.tv_buy);
            holder.buyTitle2 = (TextView) convertView.findViewById(R.id.tv_buy2);
            holder.picture2 = (ImageView) convertView.findViewById(R.id.iv_goods_pic2);
            holder.picture = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            holder.tenIcon = (ImageView) convertView.findViewById(R.id.iv_ten);
            holder.tenIcon2 = (ImageView) convertView.findViewById(R.id.iv_ten2);
            holder.description = (TextView) convertView.findViewById(R.id.tv_goods_description);
            holder.description2 = (TextView) convertView.findViewById(R.id.tv_goods_description2);
            holder.progressTitle2 = (TextView) convertView.findViewById(R.id.tv_progress_title2);
            holder.progressTitle = (TextView) convertView.findViewById(R.id.tv_progress_title);
            holder.progressValue2 = (TextView) convertView.findViewById(R.id.tv_progerss_value2);
            holder.progressValue = (TextView) convertView.findViewById(R.id.tv_progerss_value);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pgb);
            holder.progressBar2 = (ProgressBar) convertView.findViewById(R.id.pgb2);
            holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.layout_left);
            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.layout_right);


            convertView.setTag(holder);
        } else {
            holder = (BuyHomeViewHolder) convertView.getTag();
        }

        // Binding is skipped only when the left shop's slot exists but holds null; the recycled
        // view is then returned unchanged.
        if (shops != null && !(shops.size() > position * 2 && shops.get(position * 2) == null)) {


            // Left half uses index 2p and right half 2p+1; every access is size-checked first
            // because the last row may have no right shop.
            if (shops.size() > position * 2 && shops.get(position * 2) != null && shops.get(position * 2).getThumb() != null) {
                PicassoImageLoader.loadSimple(holder.picture, shops.get(position * 2).getThumb(), R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
            }
            if (shops.size() > position * 2 + 1 && shops.get(position * 2 + 1) != null && shops.get(position * 2 + 1).getThumb() != null) {
                PicassoImageLoader.loadSimple(holder.picture2, shops.get(position * 2 + 1).getThumb(), R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
            }
            if (shops.size() > position * 2 && shops.get(position * 2) != null && shops.get(position * 2).getIs_ten() != null) {
                // Only the exact string "1" shows the flag icon; any other non-null value hides
                // it.
                if ("1".equals(shops.get(position * 2).getIs_ten())) {
                    holder.tenIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.tenIcon.setVisibility(View.GONE);
                }
            }
            if (shops.size() > position * 2 + 1 && shops.get(position * 2 + 1) != null && shops.get(position * 2 + 1).getIs_ten() != null) {
                if ("1".equals(shops.get(position * 2 + 1).getIs_ten())) {
                    holder.tenIcon2.setVisibility(View.VISIBLE);
                } else {
                    holder.tenIcon2.setVisibility(View.GONE);
                }
            }
            if (shops.size() > position * 2 && shops.get(position * 2) != null && shops.get(position * 2).getTitle() != null) {
                holder.description.setText(shops.get(position * 2).getTitle());
            }
            // INVISIBLE rather than GONE keeps the empty right half's space, so a lone left shop
            // stays in the left column.
            if (shops.size() > position * 2 + 1 && shops.get(position * 2 + 1) != null) {
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.description2.setText((shops.get(position * 2 + 1).getTitle() == null ? "" : shops.get(position * 2 + 1).getTitle()));
            } else {
                holder.rightLayout.setVisibility(View.INVISIBLE);
            }


            if (shops.size() > position * 2 && shops.get(position * 2) != null && shops.get(position * 2).getParticipation() != null && shops.get(position * 2).getTotal() != null) {
                // A total of zero shows 0% directly, so participation is never divided by zero.
                if (Double.parseDouble(shops.get(position * 2).getTotal()) == 0) {
                    holder.progressValue.setText(String.valueOf("0%"));
                    holder.progressBar.setProgress(0);
                } else {
                    // The ratio participation/total is formatted by AppUtils.formatPercent, and
                    // Integer.parseInt needs that text to be a whole number. For 30 of 120 the
                    // ratio is 0.25, and the bar gets the parsed value.
                    String temp = AppUtils.formatPercent((Double.parseDouble(shops.get(position * 2).getParticipation())) / (Double.parseDouble(shops.get(position * 2).getTotal())));
                    holder.progressValue.setText(temp + "%");
                    holder.progressBar.setProgress(Integer.parseInt(temp));
                }
            }
            if (shops.size() > position * 2 + 1 && shops.get(position * 2 + 1) != null && shops.get(position * 2 + 1).getParticipation() != null && shops.get(position * 2 + 1).getTotal() != null) {
                if (Double.parseDouble(shops.get(position * 2 + 1).getTotal()) == 0) {
                    holder.progressValue2.setText(String.valueOf(0 + "%"));
                    holder.progressBar2.setProgress(0);
                } else {
                    String temp = AppUtils.formatPercent((Double.parseDouble(shops.get(position * 2 + 1).getParticipation())) / (Double.parseDouble(shops.get(position * 2 + 1).getTotal())));
                    holder.progressValue2.setText(temp + "%");
                    holder.progressBar2.setProgress(Integer.parseInt(temp));
                }
            }


            // Listeners capture this row's final position and read the list at click time. The
            // size check (at least 2p+1 shops) guards index 2p after the list has shrunk.
            holder.buyTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shops.size() >= (position * 2 + 1)) {
                        ShopBean shopBean = shops.get(position * 2);
                        String shopId = shopBean.getShopid();
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("shopid", shopId);

                        context.startActivity(intent);
                    }
                }
            });
            holder.buyTitle2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right shop needs at least 2p+2 entries so index 2p+1 exists.
                    if (shops.size() >= (position * 2 + 2)) {
                        ShopBean shopBean = shops.get(position * 2 + 1);
                        String shopId = shopBean.getShopid();
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("shopid", shopId);

                        context.startActivity(intent);
                    }
                }
            });

            // The whole left and right layouts open the same detail screens as the two title
            // views, so a tap anywhere on a half works.
            holder.leftLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shops.size() >= (position * 2 + 1)) {
                        ShopBean shopBean = shops.get(position * 2);
                        String shopId = shopBean.getShopid();
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("shopid", shopId);

                        context.startActivity(intent);
                    }
                }
            });
            holder.rightLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shops.size() >= (position * 2 + 2)) {
                        ShopBean shopBean = shops.get(position * 2 + 1);
                        String shopId = shopBean.getShopid();
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("shopid", shopId);

                        context.startActivity(intent);
                    }
                }
            });

        }
        return convertView;
    }

    /**
     * Holds the views of both halves; fields ending in 2 belong to the right-hand shop.
     */
    class BuyHomeViewHolder {

        private TextView buyTitle;
        private TextView buyTitle2;
        private ImageView picture;
        private ImageView picture2;
        private ImageView tenIcon;
        private ImageView tenIcon2;

        private TextView description;
        private TextView description2;
        private TextView progressTitle2;
        private TextView progressValue2;
        private TextView progressTitle;
        private TextView progressValue;
        private ProgressBar progressBar;
        private ProgressBar progressBar2;
        private LinearLayout leftLayout;
        private LinearLayout rightLayout;
    }
}
