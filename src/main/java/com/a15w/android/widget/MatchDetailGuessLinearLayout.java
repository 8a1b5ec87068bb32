/*
 * Shows the betting options of one guess as a vertical stack of rows, one per option, reusing row
 * views already in the layout and inflating more only when needed. setData stores the guess and
 * its option list, and hides the whole view when there are no options. Each row's win badge, name,
 * odds and bet button are then filled from the option and from the guess status, whose type
 * decides whether the button is active. Tapping an active button reports the guess and option to
 * the listener set with setListener.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.MatchDetailBean;

import java.util.List;

import unnamed.MoneyFormatter;
import unnamed.StringUtils;

public class MatchDetailGuessLinearLayout extends LinearLayout {
    private List<MatchDetailBean.GuessBean.OptionsBean> optionsList;
    private Context mContext;
    private OnMatchDetailGuessListener listener;
    /**
     * Kept so that every row's win badge and button read the same status as the last setData call.
     */
    private MatchDetailBean.GuessBean guessBean;

    public MatchDetailGuessLinearLayout(Context context) {
        super(context);
        mContext = context;
    }

    public MatchDetailGuessLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    public MatchDetailGuessLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    public void setData(MatchDetailBean.GuessBean guessBean){
        this.guessBean = guessBean;
        optionsList = guessBean.getOptions();
        if (optionsList == null || optionsList.size() == 0){
            // INVISIBLE rather than GONE keeps the space the view occupies; its existing rows are
            // left as they were.
            setVisibility(INVISIBLE);
        }else {
            setVisibility(VISIBLE);
            initView();
        }
    }
    /**
     * Rows are matched to options by index. With 3 existing rows and 5 options, rows 0-2 are
     * refilled and two new rows are inflated. With 5 rows and 2 options, rows 0-1 are refilled and
     * rows 2-4 are set GONE, kept for reuse by a later, larger list.
     */
    private void initView(){
        int dataSize = optionsList.size();
        int originalSize = getChildCount();
        if (dataSize >= originalSize){
            for (int i = 0; i < originalSize; i++){
                View item = getChildAt(i);
                // A row hidden by an earlier, shorter list must be made visible again when reused.
                item.setVisibility(VISIBLE);
                setViewData(item,optionsList.get(i));
            }
            for (int i = originalSize; i < dataSize; i++){
                // Inflated without a parent, so the row's root layout_ attributes are ignored and
                // addView applies this LinearLayout's default params.
                View item = View.inflate(mContext, R.layout.guess_detail_bet_item, null);
                setViewData(item,optionsList.get(i));
                addView(item);
            }
        }else {
            for (int i = 0; i < dataSize; i++){
                View item = getChildAt(i);
                item.setVisibility(VISIBLE);
                setViewData(item,optionsList.get(i));
            }
            for (int i = dataSize; i < originalSize; i++){
                View item = getChildAt(i);
                item.setVisibility(GONE);

            }
        }

    }
    private void setViewData(View convertView, final MatchDetailBean.GuessBean.OptionsBean optionsBean){
        ImageView iv_win_logo = (ImageView)convertView.findViewById(R.id.iv_win_logo);
        TextView tv_guess_options_name = (TextView)convertView.findViewById(R.id.tv_guess_options_name);
        TextView tv_rate = (TextView)convertView.findViewById(R.id.tv_rate);
        TextView tv_bet_button = (TextView)convertView.findViewById(R.id.tv_bet_button);

        // The win badge appears only when the guess status type is 2 and this option has win == 1;
        // INVISIBLE keeps the row's alignment.
        if (guessBean.getStatus().getType() == 2 && optionsBean.getWin() == 1){
            iv_win_logo.setVisibility(VISIBLE);
        }else {
            iv_win_logo.setVisibility(INVISIBLE);
        }
        if (StringUtils.isNotEmpty(optionsBean.getOptionName())){
            tv_guess_options_name.setText(optionsBean.getOptionName());
        }else {
            tv_guess_options_name.setText("");
        }
        if (StringUtils.isNotEmpty(optionsBean.getOdds())){
            // Odds arrive as text and must parse as a double; non-numeric text makes
            // Double.parseDouble throw NumberFormatException.
            tv_rate.setText(MoneyFormatter.format(Double.parseDouble(optionsBean.getOdds())));
        }else {
            tv_rate.setText("");
        }
        tv_bet_button.setText(guessBean.getStatus().getMessage());
        // Only type 0 makes the button active. Types 1, 2 and 3 show it disabled with white text,
        // and any other type keeps whatever style and listener a reused row had before.
        switch (guessBean.getStatus().getType()){
            case 0:
                tv_bet_button.setBackgroundResource(R.drawable.selector_bet_item);
                tv_bet_button.setTextColor(getResources().getColorStateList(R.color.selector_guess_button_text_color));
                tv_bet_button.setClickable(true);
                tv_bet_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at tap time, so a listener set after setData
                        // still receives bets.
                        if (listener != null){
                            listener.bet(guessBean,optionsBean);
                        }
                    }
                });
                break;
            case 1:
                tv_bet_button.setBackgroundResource(R.drawable.corner22_6d5e88);
                tv_bet_button.setTextColor(getResources().getColor(R.color.white_ffffff));
                // setClickable(false) stops taps from reaching a listener that a reused row may
                // still carry from an earlier type-0 status.
                tv_bet_button.setClickable(false);
                break;
            case 2:
                tv_bet_button.setBackgroundResource(R.drawable.corner22_afafaf);
                tv_bet_button.setTextColor(getResources().getColor(R.color.white_ffffff));
                tv_bet_button.setClickable(false);
                break;
            case 3:
                tv_bet_button.setBackgroundResource(R.drawable.corner22_afafaf);
                tv_bet_button.setTextColor(getResources().getColor(R.color.white_ffffff));
                tv_bet_button.setClickable(false);
                break;
        }
    }

    public interface OnMatchDetailGuessListener{
        void bet(MatchDetailBean.GuessBean guessBean, MatchDetailBean.GuessBean.OptionsBean optionsBean);
    }
    public void setListener(OnMatchDetailGuessListener listener) {
        this.listener = listener;
    }
}
