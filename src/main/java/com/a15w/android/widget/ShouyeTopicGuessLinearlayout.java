/*
 * Fills a LinearLayout with one row per HtEntity of a topic-guess entity, reusing the existing
 * child rows and then inflating or hiding rows so the visible count matches the list. setData
 * stores the entity and its list, and initView and showData then read them. showData binds each
 * row's image, title, odds button, win icon and percentage bar, and it styles the odds button by
 * the entity's status type. Tapping an enabled odds button sends the row's data to the
 * GoOrderListener.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.TopicGuessListBean;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.MoneyFormatter;

public class ShouyeTopicGuessLinearlayout extends LinearLayout{
    private Context mContext;
    private List<TopicGuessListBean.ListEntity.HtEntity> list;
    /**
     * Read at click time by every row's handler, so after a later setData an older row's click
     * sends the new entity's game id.
     */
    private TopicGuessListBean.ListEntity entity;

    public ShouyeTopicGuessLinearlayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public ShouyeTopicGuessLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ShouyeTopicGuessLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

    }

    /**
     * The entity must be non-null. A null or empty list makes the layout INVISIBLE, which keeps
     * its space, and leaves the old rows as they were.
     */
    public void setData(TopicGuessListBean.ListEntity anEntity) {
        entity = anEntity;
        list = entity.getHt();
        if (!(list == null || list.size()==0) ){
            this.setVisibility(View.VISIBLE);
            initView();}
        else this.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        int listSize = list.size();
        int viewCount = getChildCount();
        // Example: with 3 rows and 5 items, rows 0 to 2 are rebound and two new rows are inflated
        // and appended. With 5 rows and 3 items, rows 0 to 2 are rebound and rows 3 and 4 are set
        // GONE. initView never removes rows.
        if (listSize >= viewCount) {
            //listSize 大于等于view数量
            for (int i = 0; i < viewCount; i++) {
                View v = getChildAt(i);
                v.setVisibility(View.VISIBLE);
                // A null item is skipped, so that row stays visible with whatever it showed
                // before.
                if (list.get(i) != null)
                    showData(v, list.get(i));
            }
            for (int i = viewCount; i<listSize;i++) {
                // Inflated without a parent, so the row gets this LinearLayout's default layout
                // params from addView rather than the root attributes of its layout file.
                View v = View.inflate(mContext, R.layout.item_item_shouyt_topic_guess,null);
                // A new row for a null item is still added, showing only its layout defaults.
                if (list.get(i) != null){
                    showData(v, list.get(i));
                }
                addView(v);
            }
        } else {
            //listSize 小于view数量
            for (int i = 0; i < listSize; i++) {
                View v = getChildAt(i);
                v.setVisibility(View.VISIBLE);
                if (list.get(i) != null)
                    showData(v, list.get(i));
            }
            for (int j = listSize; j < viewCount; j++) {
                View v = getChildAt(j);
                v.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The view must contain every id looked up below, since each result is used without a check.
     */
    private void showData(View view, final TopicGuessListBean.ListEntity.HtEntity bean) {
        if (bean == null)
            return;
        ImageView image = (ImageView) view.findViewById(R.id.img_head);
        TextView name = (TextView) view.findViewById(R.id.txt_name);
        final TextView rate = (TextView) view.findViewById(R.id.txt_rate);
        final TextView topicPercent = (TextView) view.findViewById(R.id.baifen);
        final SpringProgressView progress = (SpringProgressView) view.findViewById(R.id.progress);
        ImageView imgWin = (ImageView) view.findViewById(R.id.img_win);

        ImageLoader.loadImageWithDimenRes(null, image, bean.getThumbnail(), R.dimen.dimen_35, R.dimen.dimen_35, true, R.drawable.squre_circle_default, R.drawable.squre_circle_default);
        name.setText(bean.getTitle() == null ? "" : bean.getTitle());
        //根据状态处理胜负
        if (entity != null && entity.getStatus() != null){
            int type = entity.getStatus().getType();
            // Type 2 is the only status that gives an enabled, clickable odds button with selector
            // styling; the win icon is hidden.
            if (2 == type) {
                rate.setClickable(true);
                rate.setEnabled(true);
                rate.setBackgroundResource(R.drawable.selector_bkg_topic_guess);
                rate.setTextColor(mContext.getResources().getColorStateList(R.color.selector_txttopic_guess));
                imgWin.setVisibility(INVISIBLE);
            } else if (5 == type) {
                rate.setClickable(false);
                rate.setEnabled(false);
                rate.setBackgroundResource(R.drawable.shape_team_oddsed);
                rate.setTextColor(mContext.getResources().getColor(R.color.gray_cacaca));
                //添加胜利图标
                if (!TextUtils.isEmpty(bean.getWin())) {
                    if ("1".equals(bean.getWin()))
                        imgWin.setVisibility(VISIBLE);
                    else imgWin.setVisibility(INVISIBLE);
                } else imgWin.setVisibility(INVISIBLE);
            } else {
                // Every other type disables the button and hides the win icon.
                rate.setClickable(false);
                rate.setEnabled(false);
                rate.setBackgroundResource(R.drawable.shape_team_oddsed);
                rate.setTextColor(mContext.getResources().getColor(R.color.gray_cacaca));
                imgWin.setVisibility(INVISIBLE);
            }
        }
        //处理赔率
        if (!TextUtils.isEmpty(bean.getOdds()))
            rate.setText("赔率" + MoneyFormatter.format(Double.parseDouble(bean.getOdds())));
        else rate.setText("赔率0.00");
        // setOnClickListener makes the view clickable again, so the setEnabled(false) from the
        // other status types is what keeps the click from firing.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Odds are parsed again at click time from the captured bean; empty odds send 0.0,
                // and a null game id, data id or title is sent as an empty string.
                double odds = 0.0;
                if (!TextUtils.isEmpty(bean.getOdds()))
                    odds = Double.parseDouble(bean.getOdds());
                orderListener.order("topic", entity.getGameId() == null ? "" : entity.getGameId(), bean.getDataId() == null ? "" : bean.getDataId(), bean.getTitle() == null ? "" : bean.getTitle(), odds);
            }
        });
        //处理进度
        progress.setMaxCount(100);
        // Width is a percentage kept within [0, 100]. An empty value, 0 and negatives give 0;
        // values over 100 become 100. For example, "37.5" shows 37.5% and "150" shows 100.0%.
        float progressWidth = 0;
        if (!TextUtils.isEmpty(bean.getWidth())) {
            // Non-numeric text throws NumberFormatException here.
            progressWidth = Float.parseFloat(bean.getWidth());
            if (progressWidth <= 0)
                progressWidth = 0;
            else if (!(progressWidth <= 100))
                progressWidth = 100;
        }

        // Uses the float's string form, so a width of 37 prints as "37.0%".
        topicPercent.setText(progressWidth + "%");
        // The bar's maximum was set to 100 just before, so the value from 0 to 100 maps directly
        // onto the fill.
        progress.setCurrentCount(progressWidth);
    }

    /**
     * Must be set through setOrderListener before any enabled odds button is tapped, because the
     * click handler calls it directly.
     */
    private GoOrderListener orderListener;

    public void setOrderListener(GoOrderListener listener) {
        this.orderListener = listener;
    }

    /**
     * Receives the literal type "topic", the game id, the item's data id, its title and the parsed
     * odds, in that order.
     */
    public interface GoOrderListener {
        void order(String type, String pKey, String pId, String tip, double odds);
    }
}
