/*
 * Supplies rounded image pages to a banner pager from its own copy of the banner list. setBanners
 * fills that list and records its size in realCount. getCount and getRealPosition both read the
 * looping flag: with looping on, the pager sees Integer.MAX_VALUE pages and each page position is
 * folded back into the list by remainder. Page views are reused through a holder stored in a view
 * tag.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.a15w.android.R;
import com.a15w.android.bean.HomeDataBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import com.a15w.android.widget.autoviewpager.ListUtils;
import com.a15w.android.widget.autoviewpager.RecyclingPagerAdapter;

public class BannerImageAdapter extends RecyclingPagerAdapter  {

    private List<HomeDataBean.BannerBean> banners;

    private Context context;

    /**
     * Size of the last non-null list given to setBanners, used as the divisor in getRealPosition
     * when looping.
     */
    private int realCount;

    private String subtitle;

    private boolean looping;

    public BannerImageAdapter(Context context) {
        super();
        this.context = context;
        looping = false;
        banners = new ArrayList<>();
    }

    /**
     * A null list is ignored and leaves the previous banners and count in place. Otherwise the
     * elements are copied into this adapter's own list, so later changes to the caller's list do
     * not show here.
     */
    public void setBanners(List<HomeDataBean.BannerBean> list) {
        if (null != list) {
            realCount = ListUtils.getSize(list);
            banners.clear();
            banners.addAll(list);
        }
    }

    public int getCount() {
        return looping ? Integer.MAX_VALUE : banners.size();
    }

    /**
     * Example: with 3 banners and looping on, position 7 maps to 7 % 3 = 1. With looping on before
     * any banners are set, realCount is 0 and the remainder throws ArithmeticException.
     */
    public int getRealPosition(int position){
        return looping ? position%realCount : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ImageHolder holder;
        // A new view is built only when the pager has none to reuse. Its holder is stored under
        // R.id.banner_holder so that a reused view returns it here.
        if (null == convertView) {
            holder = new ImageHolder();
            convertView = holder.imageView = new RoundedImageView(context);
            holder.imageView.setCornerRadius(12.0F);
            convertView.setTag(R.id.banner_holder, holder);
        } else {
            holder = (ImageHolder) convertView.getTag(R.id.banner_holder);
        }

        // The listener is replaced on every bind so that a reused view answers for its current
        // position and not the one it was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeDataBean.BannerBean bannerBean = banners.get(getRealPosition(position));
            }
        });

        return convertView;
    }


    public boolean isLooping() {
        return looping;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public BannerImageAdapter setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    // ViewHolder模式实现View复用
    static class ImageHolder {
        RoundedImageView imageView;

        private ImageHolder() {}
    }
}
