/*
 * Shows the outcome of a payment and sends the user onward. initData reads a result code and a
 * serialized PayShopBean from the launching intent. showResult then switches between the success
 * and failure layouts and fills the item row, so it needs the views bound in initViews. The
 * success button finishes the payment-entry activities through ActivityStack and opens the
 * purchase records. The close text, the failure button and the back key all go to the product
 * detail screen with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.PayShopBean;

import unnamed.ActivityStack;
import unnamed.PicassoImageLoader;

public class PaymentResultActivity extends BaseActivity {
    /**
     * Extra key under which the launching activity puts the PayShopBean; initData reads it back
     * with getSerializableExtra.
     */
    public static String resultKey = "result";
    private View successLayout;
    private View failLayout;
    private ImageView leftImage;
    private TextView nameText;
    private TextView moneyText;
    private TextView numText;
    //支付成功
    private Button successButton;
    //支付失败
    private Button failButton;
    /**
     * Item that was paid for. It is null when the extra is absent, and showResult then leaves the
     * image, name, price and count views as the layout defines them.
     */
    private PayShopBean payShop;
    private Intent productIntent;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private TextView closeText;

    /**
     * 支付结果
     */
    public static String successCode = "0";

    /**
     * Result code from the "resCode" extra; in showResult only the exact string "0" counts as
     * success.
     */
    private String resCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));

        titleText = (TextView) findViewById(R.id.center_icon);
        titleText.setText("支付");
        titleText.setTextColor(getResources().getColor(R.color.gray_333333));

        closeText = (TextView) findViewById(R.id.left_icon);
        closeText.setText("关闭");
        closeText.setTextColor(getResources().getColor(R.color.gray_333333));
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProductDetail();
                finish();
            }
        });
        successLayout = (View) findViewById(R.id.layout_sucess);
        failLayout = (View) findViewById(R.id.layout_fail);
        leftImage = (ImageView) findViewById(R.id.iv_left_image);
        nameText = (TextView) findViewById(R.id.name);
        moneyText = (TextView) findViewById(R.id.money);
        numText = (TextView) findViewById(R.id.num);

        successButton = (Button) findViewById(R.id.btn_pay_success);
        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment screens are finished before the records page starts, so they are not
                // left on the back stack beneath it.
                ActivityStack.getInstance().finishActivityOfClass(PaymentActivity.class);
                ActivityStack.getInstance().finishActivityOfClass(BankCardPayFromAddActivity.class);
                ActivityStack.getInstance().finishActivityOfClass(BankCardPayFromExitListActivity.class);
                Intent intent = new Intent(PaymentResultActivity.this, PurchaseRecordsActivity.class);
                startActivity(intent);
                finish();
            }
        });
        failButton = (Button) findViewById(R.id.btn_pay_fail);
        failButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProductDetail();
                finish();
            }
        });
    }

    /**
     * 打开商品详情
     */
    private void openProductDetail() {
        productIntent = new Intent(this, ProductDetailActivity.class);
        // With CLEAR_TOP, if ProductDetailActivity is already in the task, the activities above
        // it, this one included, are closed and it comes back to the top.
        productIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(productIntent);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            payShop = (PayShopBean) getIntent().getSerializableExtra(resultKey);
            resCode = intent.getStringExtra("resCode");
        }
        showResult();
    }

    private void showResult() {
        // Any other value shows the failure layout, including null when the extra is missing; for
        // example resCode "1" and no extra at all both show failure.
        if ("0".equals(resCode)) {
            successLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
        } else {
            successLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }
        // Each field is checked on its own, so a bean with a null thumb or title still fills the
        // other views. The same placeholder drawable is passed for the loading image and the error
        // image.
        if (payShop != null && payShop.getThumb() != null) {
            PicassoImageLoader.loadSimple(leftImage, payShop.getThumb(), R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
        }
        if (payShop != null && payShop.getTitle() != null) {
            nameText.setText(payShop.getTitle());
        }
        if (payShop != null) {
            // The price gets a yuan sign and the count gets an "X" prefix, so price 25 and number
            // 2 show as "￥25" and "X2".
            moneyText.setText("￥" + payShop.getPrice());
        }
        if (payShop != null) {
            numText.setText("X" + payShop.getNumber());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openProductDetail();
            // Returning true consumes the back key, so the default back action does not finish
            // this screen. It closes only when the CLEAR_TOP launch clears it above an existing
            // product detail activity.
            value = true;
        } else {
            value = super.onKeyDown(keyCode, event);
        }
        return value;
    }
}
