/*
 * A TextView that counts down from a given number of milliseconds, updating the shown remaining
 * time about every 10 ms and passing itself to the DataListener when the count ends. setTimes
 * shows the starting value at once, cancels any running countdown and starts a new one. Detaching
 * from the window cancels the countdown, so a detached view gets no further ticks or finish call.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimerText extends TextView {
    private int position;
    private TimerText tv;
    private TimeCount timeCount;

    private void init() {
        tv = this;
    }

    public TimerText(Context context) {
        super(context);
        init();
    }

    public TimerText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TimerText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    DataListener listener;

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    private String getTime(long time) {
        // Formats mm:ss:SSS and drops the last digit. For example, 83456 ms shows "01:23:45".
        // Minutes wrap at an hour. The value is formatted in UTC, so the device time zone does
        // not shift the minutes.
        DateFormat df = new SimpleDateFormat("mm:ss:SSS");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(time);
        String timeString = df.format(date);
        return timeString.substring(0, timeString.length() - 1);
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // CountDownTimer does not tick at zero, so when this runs the text can still show the
            // last tick, such as "00:00:01".
            if (listener != null) listener.onCountdownFinished(tv);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv.setText(getTime(millisUntilFinished));
        }
    }

    public void setTimes(long times) {
        position = position;
        // A negative value is treated as 0, which still starts a timer that finishes right away.
        times = times >= 0 ? times : 0;
        tv.setText(getTime(times));
        // Cancelling first leaves only one timer writing to this view; otherwise an old countdown
        // would keep overwriting the text and would also fire its own finish.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        timeCount = new TimeCount(times, 10);
        timeCount.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Same cancel as in setTimes, so no timer keeps updating the text or calls the listener
        // after the view leaves the window.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDetachedFromWindow();
    }

    public interface DataListener {
        void onCountdownFinished(TimerText tv);
    }
}
