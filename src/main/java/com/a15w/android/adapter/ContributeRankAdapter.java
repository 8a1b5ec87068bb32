/*
 * Binds rows of a contribution ranking. Each item's avatar, nickname and count go into the row
 * layout passed to the base adapter, and its getPage value decides how the rank is shown. The
 * context passed in is used only to fetch the medal drawables.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.ContributeBean;
import com.a15w.android.widget.RoundImageView;

import unnamed.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ContributeRankAdapter extends BaseQuickAdapter<ContributeBean.ListBean, BaseViewHolder> {
    private Context context;

    public ContributeRankAdapter(Context context) {
        super(R.layout.activity_contribuete_list_item);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, ContributeBean.ListBean item) {

        ImageLoader.loadImage((RoundImageView)helper.getView(R.id.user_avatar_iv),item.getAvatar(),R.drawable.bg_place_holder,R.drawable.bg_place_holder);
        helper.setText(R.id.user_name_tv,item.getNickname());
        // Joining with an empty string turns the numeric count into text for setText.
        helper.setText(R.id.earn_gold_num_tv,""+item.getCount());
        // Ranks 1 to 3 get a medal icon and no rank text. Every other rank shows its number
        // and no icon.
        helper.setText(R.id.user_rank_tv, "");
        // Every branch sets the left drawable explicitly because rows are reused. A view last
        // bound to a top-three item would otherwise keep its medal, and one bound to a lower rank
        // would keep stale text.
        if (item.getPage() == 1) {
            Drawable drawable= context.getResources().getDrawable(R.drawable.ic_rank_first);

            ( (TextView)helper.getView(R.id.user_rank_tv)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }else if (item.getPage() == 2) {
            Drawable drawable= context.getResources().getDrawable(R.drawable.ic_rank_second);
            ( (TextView)helper.getView(R.id.user_rank_tv)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }else if (item.getPage() == 3) {
            Drawable drawable= context.getResources().getDrawable(R.drawable.ic_rank_third);
            ( (TextView)helper.getView(R.id.user_rank_tv)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }else{
            TextView rankTv = (TextView)helper.getView(R.id.user_rank_tv);
            // Clearing all four drawables removes any medal left from an earlier top-three item in
            // this reused row.
            rankTv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            // Example: an item whose getPage() is 4 shows the text "4" with no icon.
            rankTv.setText(""+item.getPage());
        }
    }



}
