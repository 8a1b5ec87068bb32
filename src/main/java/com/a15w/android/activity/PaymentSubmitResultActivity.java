/*
 * Shows a fixed payment-result page that loads no data of its own. Leaving it by the back icon
 * posts a CheckBean with checked set to true on the default EventBus. It then starts the activity
 * whose class name is held in ApiConstants.returnActivityName, using FLAG_ACTIVITY_CLEAR_TOP to
 * return to it. The back key does the same when MainActivity is running and otherwise just starts
 * MainActivity.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApiConstants;
import unnamed.CheckBean;

/**
 * 支付结果
 */
public class PaymentSubmitResultActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private ImageView backIcon;
    private TextView titleText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_submit_result;
    }

    @Override
    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        backIcon = (ImageView) findViewById(R.id.left_icon);
        backIcon.setImageResource(R.drawable.selector_back_bg_white);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBean event = new CheckBean();
                event.setChecked(true);
                EventBus.getDefault().post(event);
                try {
                    // The target class is resolved by name at run time; if the lookup or the start
                    // throws, this screen just finishes.
                    Intent intent = new Intent(PaymentSubmitResultActivity.this, Class.forName(ApiConstants.returnActivityName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });
        titleText = (TextView) findViewById(R.id.center_icon);
        titleText.setText("支付");
        titleText.setTextColor(getResources().getColor(R.color.white_ffffff));
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When MainActivity is not running, the back key only starts it and is consumed, with
            // no event posted.
            if (!MainActivity.isRunning) {
                startActivity(new Intent(this, MainActivity.class));
                return value;
            }
            CheckBean event1 = new CheckBean();
            event1.setChecked(true);
            EventBus.getDefault().post(event1);
            try {
                Intent intent = new Intent(PaymentSubmitResultActivity.this, Class.forName(ApiConstants.returnActivityName));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // In the other back-key case the key still reaches super.onKeyDown after the return
        // activity starts, so the normal back handling also runs; other keys go straight here.
        value = super.onKeyDown(keyCode, event);
        return value;
    }
}
