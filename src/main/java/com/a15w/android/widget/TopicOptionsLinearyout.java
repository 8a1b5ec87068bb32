/*
 * Shows the options of one topic guess as reusable rows, each with a win logo, a name, odds and a
 * bet button whose look and clickability follow the guess status. setData stores the guess and its
 * options, and hides the view when there are none. Otherwise initView reuses existing child rows,
 * inflates missing ones, hides extras and calls setViewData for each option. Bet taps on open
 * guesses reach the GuessOptionListener set through setOnTopicBetListener.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.TopicGuessBean;

import java.util.List;

import unnamed.GuessOptionListener;
import unnamed.MoneyFormatter;
import unnamed.StringUtil;

public class TopicOptionsLinearyout extends LinearLayout {
    private Context mContext;
    private List<TopicGuessBean.OptionsBean> options;
    private GuessOptionListener listener;
    private TopicGuessBean.ListBean listBean;

    public TopicOptionsLinearyout(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        this.mContext = mContext;
    }

    public TopicOptionsLinearyout(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
    }

    public TopicOptionsLinearyout(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }


    /**
     * data must be non-null. Empty or missing options hide the view with GONE, so it takes no
     * space.
     */
    public void setData(TopicGuessBean.ListBean data) {
        this.listBean = data;
        options = data.getOptions();
        if (options == null || options.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            initView();
        }
    }

    /**
     * Same reuse as a row list: 2 rows and 4 options rebind 2 and inflate 2, while 4 rows and 2
     * options rebind 2 and set 2 GONE. Entries must be non-null, because setViewData dereferences
     * each one.
     */
    private void initView() {
        int dataLength = options.size();
        int childCount = getChildCount();
        if (dataLength >= childCount) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.setVisibility(VISIBLE);
                setViewData(child, options.get(i));
            }
            for (int i = childCount; i < dataLength; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.guess_detail_bet_item, null);
                setViewData(view, options.get(i));
                addView(view);
            }
        } else {
            for (int i = 0; i < dataLength; i++) {
                View child = getChildAt(i);
                child.setVisibility(VISIBLE);
                setViewData(child, options.get(i));
            }
            for (int i = dataLength; i < childCount; i++) {
                View child = getChildAt(i);
                child.setVisibility(GONE);
            }
        }
    }

    private void setViewData(View view, final TopicGuessBean.OptionsBean optionsBean) {
        ImageView iv_win_logo = (ImageView) view.findViewById(R.id.iv_win_logo);
        TextView tv_guess_options_name = (TextView) view.findViewById(R.id.tv_guess_options_name);
        TextView tv_rate = (TextView) view.findViewById(R.id.tv_rate);
        TextView tv_bet_button = (TextView) view.findViewById(R.id.tv_bet_button);
        // listBean.getStatus() must be non-null. The win logo shows only when the status type is 2
        // and the option's win is 1.
        if (listBean.getStatus().getType() == 2 && optionsBean.getWin() == 1) {
            iv_win_logo.setVisibility(View.VISIBLE);
        } else {
            iv_win_logo.setVisibility(View.INVISIBLE);
        }
        if (StringUtil.isNotEmpty(optionsBean.getOptionName())) {
            tv_guess_options_name.setText(optionsBean.getOptionName());
        } else {
            tv_guess_options_name.setText("");
        }
        if (StringUtil.isNotEmpty(optionsBean.getOdds())) {
            // Non-empty odds must parse as a number, or Double.parseDouble throws
            // NumberFormatException.
            tv_rate.setText(MoneyFormatter.format(Double.parseDouble(optionsBean.getOdds())));
        } else {
            tv_rate.setText("");
        }
        // The button text always comes from the status message; only styling and click handling
        // depend on the type.
        tv_bet_button.setText(listBean.getStatus().getMessage());
        // Type 0 attaches a listener that is checked for null at tap time, so
        // setOnTopicBetListener can be called after binding. Types 1 to 3 set clickable to false,
        // which also stops a listener left on a reused button from firing. Other types change
        // nothing, so a reused button keeps its previous look and clickability.
        switch (listBean.getStatus().getType()) {
            case 0://正常状态
                tv_bet_button.setBackgroundResource(R.drawable.selector_bet_item);
                tv_bet_button.setTextColor(getResources().getColorStateList(R.color.selector_guess_button_text_color));
                tv_bet_button.setClickable(true);
                tv_bet_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOptionChosen(listBean, optionsBean);
                        }
                    }
                });
                break;
            case 1://预测状态
                tv_bet_button.setBackgroundResource(R.drawable.corner22_6d5e88);
                tv_bet_button.setTextColor(getResources().getColor(R.color.white_ffffff));
                tv_bet_button.setClickable(false);
                break;
            case 2://结束
                tv_bet_button.setBackgroundResource(R.drawable.corner22_afafaf);
                tv_bet_button.setTextColor(getResources().getColor(R.color.white_ffffff));
                tv_bet_button.setClickable(false);
                break;
            case 3://封盘
                tv_bet_button.setBackgroundResource(R.drawable.corner22_afafaf);
                tv_bet_button.setTextColor(getResources().getColor(R.color.white_ffffff));
                tv_bet_button.setClickable(false);
                break;
            default:
                break;
        }
    }

    public void setOnTopicBetListener(GuessOptionListener listener) {
        this.listener = listener;
    }
}
