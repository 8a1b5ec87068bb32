/*
 * A composite percentage slider: a SeekBar with fixed 0, 50 and 100 scale labels and a progress
 * label whose width follows the thumb. Every progress change, from the user or from setProgress,
 * goes through refreshNumber. It notifies the OnProgressChangedListener, hides the scale label the
 * value is close to, and resizes the progress label. reset returns the display to an empty state
 * and flags it through isReset. Touches on the bar also set a flag on the home tab's pager, and
 * notTouch can block touches to the bar altogether.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.main.MainActivity;

import unnamed.HomeTabFragment;
import unnamed.MoneyFormatter;
import unnamed.ScreenUtil;

public class NumberSeekBar extends RelativeLayout {
    private Context mContext;
    private RelativeLayout number_layout;
    private TextView bar_0;
    private TextView bar_50;
    private TextView bar_100;
    private TextView bar_progress;
    private SeekBar seekBar;
    private OnProgressChangedListener listener;
    /**
     * True until the first progress change and again after reset, so callers can tell an untouched
     * slider from one set to 0.
     */
    private boolean isReset = true;
    /**
     * Once notTouch sets it, every touch is intercepted and the SeekBar never receives it; no
     * method here clears it.
     */
    private boolean isNotTouch;

    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.NumberSeekBar);
        // Index 0 of the NumberSeekBar styleable picks the marked layout variant; when it is unset
        // the plain layout is used.
        boolean isMarketScoreDetail = a.getBoolean(0,false);
        a.recycle();
        initView(isMarketScoreDetail);
    }

    private void initView(boolean isMarketScoreDetail){
        LinearLayout seekbar_layout;
        if (isMarketScoreDetail){
            seekbar_layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.number_seekbar_marked_layout,null);
        }else {
            seekbar_layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.number_seekbar_layout, null);
        }
        number_layout = (RelativeLayout) seekbar_layout.findViewById(R.id.seekBar_number_layout);
        bar_0 = (TextView) seekbar_layout.findViewById(R.id.seekBar_0);
        bar_50 = (TextView) seekbar_layout.findViewById(R.id.seekBar_50);
        bar_100 = (TextView) seekbar_layout.findViewById(R.id.seekBar_100);
        bar_progress = (TextView) seekbar_layout.findViewById(R.id.seekBar_progress);
        seekBar = (SeekBar) seekbar_layout.findViewById(R.id.seekBar);
        // Returning false leaves the event to the SeekBar's own handling; the callback only flags
        // the pager on down and move.
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN||event.getAction() == MotionEvent.ACTION_MOVE){
                    setViewPagerNotIntercept();
                }
                return false;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                refreshNumber(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        addView(seekbar_layout);
    }

    //设置进度
    public void setProgress(int progress){
        int oldProgress = seekBar.getProgress();
        seekBar.setProgress(progress);
        // SeekBar does not report a change when the value stays the same, so refreshNumber is
        // called directly. This lets setProgress(0) on a reset slider still clear isReset and
        // redraw the label.
        if (seekBar.getProgress() == oldProgress){
            refreshNumber(progress);
        }
    }

    private void refreshNumber(final int progress){
        isReset = false;
        if (listener != null){
            listener.progressChanged(progress);
        }
        bar_0.setVisibility(VISIBLE);
        bar_50.setVisibility(VISIBLE);
        bar_100.setVisibility(VISIBLE);
        // Hides the fixed label the value label would overlap: 0-20 hides 0, 30-70 hides 50 and
        // 80-100 hides 100, while 21-29 and 71-79 hide none.
        if (progress >= 0 && progress <= 20){
            bar_0.setVisibility(INVISIBLE);
        }else if (progress >= 30 && progress <= 70){
            bar_50.setVisibility(INVISIBLE);
        }else if (progress >= 80 && progress <= 100){
            bar_100.setVisibility(INVISIBLE);
        }
        // A zero width means the layout has not been measured yet, so the sizing is posted to run
        // later, once the width is known.
        if (number_layout.getWidth() == 0){
            number_layout.post(new Runnable() {

                @Override
                public void run() {
                    // Width follows the fraction of max: progress 45 of 100 over a 600 px layout
                    // gives 0.45 * 600 = 270 px, plus 8 dp of room for the label.
                    int paddingWidth = (int) MoneyFormatter.multiply(MoneyFormatter.divide(progress, seekBar
                            .getMax(), 4), number_layout.getWidth());
                    RelativeLayout.LayoutParams layoutParams = (LayoutParams) bar_progress.getLayoutParams();
                    layoutParams.width = paddingWidth + ScreenUtil.dpToPx(8.0F);
                    bar_progress.setLayoutParams(layoutParams);
                    bar_progress.setText(progress + "");
                    // isReset is read when the runnable runs, so a reset() that arrives before
                    // that keeps the label empty.
                    if (isReset) {
                        bar_progress.setText("");
                    }
                }
            });
        }else {
            int paddingWidth = (int) MoneyFormatter.multiply(MoneyFormatter.divide(progress, seekBar.getMax(), 4), number_layout.getWidth());
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) bar_progress.getLayoutParams();
            layoutParams.width = paddingWidth + ScreenUtil.dpToPx(8.0F);
            bar_progress.setLayoutParams(layoutParams);
            bar_progress.setText(progress + "");
            if (isReset) {
                bar_progress.setText("");
            }
        }
    }

    /**
     * Does not move the thumb; it only restores the three scale labels, blanks the value text and
     * notifies the listener.
     */
    public void reset(){
        isReset = true;
        bar_0.setVisibility(VISIBLE);
        bar_50.setVisibility(VISIBLE);
        bar_100.setVisibility(VISIBLE);
        bar_progress.setText("");
        if (listener != null){
            listener.reset();
        }
    }

    public boolean isReset(){
        return isReset;
    }
    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener){
        this.listener = listener;
    }

    public interface OnProgressChangedListener{
        void progressChanged(int progress);
        void reset();
    }

    /**
     * Only has an effect when the view's context is a MainActivity holding a HomeTabFragment
     * tagged tabFragment1 whose pager exists; otherwise it does nothing.
     */
    private void setViewPagerNotIntercept(){
        if(mContext instanceof MainActivity){
            Fragment fragment=((MainActivity) mContext).getSupportFragmentManager().findFragmentByTag("tabFragment1");
            if(fragment instanceof HomeTabFragment) {
                HomeTabFragment baseFragment = (HomeTabFragment) fragment;
                SeekBarViewPager viewPager=null;
                if(baseFragment!=null){
                    viewPager=baseFragment.getViewPager();
                }
                if(viewPager!=null){
                    viewPager.isTouchSeekBar=true;
                }
            }
        }

    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends all touches to this layout's own onTouchEvent, cutting off the
        // SeekBar.
        if(isNotTouch){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
    public void notTouch(){
        isNotTouch=true;
    }
}
