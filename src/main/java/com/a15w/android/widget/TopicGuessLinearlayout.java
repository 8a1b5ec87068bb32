/*
 * Shows one row per guess option of a topic and lets the user tap a row's odds to place an order,
 * reusing existing child rows and inflating more as needed. setData stores the topic entity and
 * its option list, then initView matches the row count to the list and calls showData for each
 * non-null option. showData fills the avatar, name, odds and percentage bar, sets the odds
 * button's state from the topic status, and posts a layout pass that places the name, win marker
 * and percentage label once widths are known. Taps go to the GoOrderListener set through
 * setOrderListener.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.TopicGuessListBean;

import java.util.List;

import unnamed.MoneyFormatter;
import unnamed.PicassoImageLoader;
import unnamed.ScreenUtil;

public class TopicGuessLinearlayout extends LinearLayout {
    private Context mContext;
    private TopicGuessListBean.ListEntity entity;
    private List<TopicGuessListBean.ListEntity.HtEntity> list;

    public TopicGuessLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public TopicGuessLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TopicGuessLinearlayout(Context context) {
        super(context);
        mContext = context;
    }


    /**
     * data must be non-null. An empty or missing list hides the view with INVISIBLE, so it still
     * takes its space, and leaves the old rows untouched.
     */
    public void setData(TopicGuessListBean.ListEntity data) {
        this.entity = data;
        list = data.getHt();
        if (list == null || list.size() == 0) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            initView();
        }
    }

    /**
     * Rows are reused in order rather than rebuilt. With 3 existing rows and 5 options, the 3 rows
     * are rebound and 2 new ones are inflated and added. With 5 rows and 3 options, the first 3
     * are rebound and the last 2 are set GONE, so a later call can show them again.
     */
    private void initView() {
        int dataLength = list.size();
        int childCount = getChildCount();
        if (dataLength >= childCount) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.setVisibility(VISIBLE);
                // A null entry keeps its row visible but leaves whatever that row showed before.
                if (list.get(i) != null) {
                    showData(child, list.get(i));
                }
            }
            for (int i = childCount; i < dataLength; i++) {
                View view = View.inflate(mContext, R.layout.item_item_topic_guess, null);
                if (list.get(i) != null) {
                    showData(view, list.get(i));
                }
                addView(view);
            }
        } else {
            for (int i = 0; i < dataLength; i++) {
                View child = getChildAt(i);
                child.setVisibility(VISIBLE);
                if (list.get(i) != null) {
                    showData(child, list.get(i));
                }
            }
            for (int i = dataLength; i < childCount; i++) {
                View child = getChildAt(i);
                child.setVisibility(GONE);
            }
        }
    }

    /**
     * A null bean is a no-op. The row must contain every view looked up below by id.
     */
    private void showData(final View view, final TopicGuessListBean.ListEntity.HtEntity bean) {
        if (bean != null) {
            final ImageView head = (ImageView) view.findViewById(R.id.img_head);
            final TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
            final TextView rate = (TextView) view.findViewById(R.id.txt_rate);
            final TextView baifen = (TextView) view.findViewById(R.id.baifen);
            final RelativeLayout rlyt_name = (RelativeLayout) view.findViewById(R.id.rlyt_name);
            final SpringProgressView progress = (SpringProgressView) view.findViewById(R.id.progress);
            final ImageView img_win = (ImageView) view.findViewById(R.id.img_win);

            PicassoImageLoader.loadImageWithDimenRes(null, head, bean.getThumbnail(), R.dimen.dimen_35, R.dimen.dimen_35, true, R.drawable.squre_circle_default, R.drawable.squre_circle_default);
            txt_name.setText(bean.getTitle() == null ? "" : bean.getTitle());
            // The odds button's state changes only when the entity and its status are present;
            // otherwise a reused row keeps its previous state. Status type 2 makes the button
            // tappable. Type 5 disables it and shows the win marker when win is "1". Every other
            // type disables it.
            if (entity != null && entity.getStatus() != null) {
                int status = entity.getStatus().getType();
                if (2 == status) {
                    rate.setClickable(true);
                    rate.setEnabled(true);
                    rate.setBackgroundResource(R.drawable.selector_bkg_topic_guess);
                    rate.setTextColor(mContext.getResources().getColorStateList(R.color.selector_txttopic_guess));
                    img_win.setVisibility(INVISIBLE);
                } else if (5 == status) {
                    rate.setClickable(false);
                    rate.setEnabled(false);
                    rate.setBackgroundResource(R.drawable.shape_team_oddsed);
                    rate.setTextColor(mContext.getResources().getColor(R.color.gray_cacaca));

                    if (!TextUtils.isEmpty(bean.getWin())) {
                        if ("1".equals(bean.getWin())) {
                            img_win.setVisibility(VISIBLE);
                        } else {
                            img_win.setVisibility(INVISIBLE);
                        }
                    } else {
                        img_win.setVisibility(INVISIBLE);
                    }
                } else {
                    rate.setClickable(false);
                    rate.setEnabled(false);
                    rate.setBackgroundResource(R.drawable.shape_team_oddsed);
                    rate.setTextColor(mContext.getResources().getColor(R.color.gray_cacaca));
                    img_win.setVisibility(INVISIBLE);
                }
            }

            if (!TextUtils.isEmpty(bean.getOdds())) {
                // A non-empty odds string must parse as a number, or Double.parseDouble throws
                // NumberFormatException; missing odds show a fixed zero label.
                rate.setText("赔率" + MoneyFormatter.format(Double.parseDouble(bean.getOdds())));
            } else {
                rate.setText("赔率0.00");
            }

            // The listener is read at tap time, so setOrderListener must have been called before
            // any tap or this throws NullPointerException. Null ids and titles become empty
            // strings, and missing odds become 0.0.
            rate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    double odds = 0.0;
                    if (!TextUtils.isEmpty(bean.getOdds())) {
                        odds = Double.parseDouble(bean.getOdds());
                    }
                    orderListener.order("topic", entity.getGameId() == null ? "" : entity.getGameId(),
                            bean.getDataId() == null ? "" : bean.getDataId(),
                            bean.getTitle() == null ? "" : bean.getTitle(), odds);
                }
            });
            // With a maximum of 100, the clamped width below serves directly as the percentage.
            progress.setMaxCount(100f);
            float width = 0f;
            // A missing width, "0" and negatives give 0%. Values over 100 and NaN show as 100%.
            // For example "" gives 0, "0" gives 0 and "45.5" gives 45.5.
            if (!TextUtils.isEmpty(bean.getWidth())) {
                // A non-numeric string makes Float.parseFloat throw NumberFormatException.
                width = Float.parseFloat(bean.getWidth());
                if (width <= 0) {
                    width = 0f;
                } else if (!(width <= 100f)) {
                    width = 100f;
                }
            }
            final float percent = width;
            baifen.setText(percent + "%");
            progress.setCurrentCount(percent);
            // Posted so it runs after layout; before then getWidth returns 0 for the bar, the name
            // and the label.
            view.post(new Runnable() {
                @Override
                public void run() {
                    int progressWidth = progress.getWidth();
                    RelativeLayout.LayoutParams img_winlp;
                    //处理名字位置
                    img_winlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    img_winlp.leftMargin = ScreenUtil.dpToPx(36f);
                    // Integer division truncates first, so a 301px bar gives 301/3*2 = 200px. A
                    // name at least that wide is fixed to that width and the win marker moves down
                    // to 30dp; otherwise the name wraps its content and the marker sits at 17dp.
                    if (txt_name.getWidth() >= progressWidth / 3 * 2) {
                        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(progressWidth / 3 * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        txt_name.setLayoutParams(llp);
                        img_winlp.topMargin = ScreenUtil.dpToPx(30f);
                        img_win.setLayoutParams(img_winlp);
                    } else {
                        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        txt_name.setLayoutParams(llp);
                        img_winlp.topMargin = ScreenUtil.dpToPx(17f);
                    }
                    img_win.setLayoutParams(img_winlp);
                    //处理百分比与某边的位置关系
                    RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    plp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    //处理背景占比
                    if (percent > 0) {
                        // For example, a 300px bar at 40% fills 120px. If the name, a 15dp gap and
                        // the label together are wider than the filled part, the name row spans
                        // the whole bar and the label follows the name with 15dp padding.
                        // Otherwise the row is as wide as the filled part, never wider than the
                        // bar, and the label sits at its right end with 1dp padding.
                        float filledWidth = progressWidth * percent / 100;//背景的宽度
                        if (txt_name.getWidth() + ScreenUtil.dpToPx(15f) + baifen.getWidth() > filledWidth) {
                            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(progressWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            rlyt_name.setLayoutParams(nameParams);
                            plp.addRule(RelativeLayout.RIGHT_OF, txt_name.getId());
                            baifen.setPadding(ScreenUtil.dpToPx(15f), 0, 0, 0);
                        } else {
                            if (filledWidth >= progressWidth) {
                                RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(progressWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                rlyt_name.setLayoutParams(nameParams);
                            } else {
                                RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams((int) filledWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                rlyt_name.setLayoutParams(nameParams);
                            }
                            plp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                            baifen.setPadding(ScreenUtil.dpToPx(1f), 0, 0, 0);
                        }
                    } else {
                        // Reached when width is 0%: a full-width row with the label
                        // after the name.
                        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(progressWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rlyt_name.setLayoutParams(nameParams);

                        plp.addRule(RelativeLayout.RIGHT_OF, txt_name.getId());
                        baifen.setPadding(ScreenUtil.dpToPx(15f), 0, 0, 0);
                    }
                    baifen.setLayoutParams(plp);
                }
            });
        }
    }

    /**
     * One listener is shared by every row and read when a tap happens.
     */
    private GoOrderListener orderListener;

    public void setOrderListener(GoOrderListener orderListener) {
        this.orderListener = orderListener;
    }

    /**
     * From this view, type is always "topic", guessId is the option's data id and rate is its
     * parsed odds.
     */
    public interface GoOrderListener {
        void order(String type, String gameId, String guessId, String gameName, double rate);
    }
}
