/*
 * Shows one gift-shop item, passed in as the Serializable "shopBean" extra, and submits an
 * exchange order for it with the user's contact details. initData copies the item into the views
 * and keeps its id in goodsId. The exchange click reads the three inputs into fields and validates
 * them. When the user is logged in, submitExchange sends uid, goods id and contacts as a map, and
 * the page closes after a successful exchange.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.ShopBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.util.NetDialogUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ImageLoader;
import unnamed.LoginChecker;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 牛币兑换详情
 */

public class GiftShoppingDetailActivity extends BaseActivity {

    private RoundedImageView productImage;
    private TextView titleText, contentText, priceText, explainText;
    private EditText mobileInput, qqInput, wechatInput;
    private TextView priceView, exchangeButton;

    private NetDialogUtil dialogUtil;

    private ShopBean shopBean;

    /**
     * Stays empty when no shopBean extra arrived, and submitExchange sends whatever it holds.
     */
    private String goodsId = "";
    /**
     * The contact values are filled on each exchange tap so submitExchange can read them without
     * touching the views.
     */
    private String mobile = "";
    private String qq = "";
    private String wechat = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_shopping_detail;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initViews() {
        setTitleText("牛币兑换");

        dialogUtil = new NetDialogUtil(this);
        productImage = (RoundedImageView) findViewById(R.id.image_product);
        titleText = (TextView) findViewById(R.id.text_title);
        contentText = (TextView) findViewById(R.id.text_introduce);
        priceText = (TextView) findViewById(R.id.tab_niubi_text);
        explainText = (TextView) findViewById(R.id.text_explain);
        mobileInput = (EditText) findViewById(R.id.edit_mobile);
        qqInput = (EditText) findViewById(R.id.edit_qq);
        wechatInput = (EditText) findViewById(R.id.edit_wechat);
        priceView = (TextView) findViewById(R.id.tab_income_text);
        exchangeButton = (TextView) findViewById(R.id.text_exchange);
        exchangeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            shopBean = (ShopBean) getIntent().getSerializableExtra("shopBean");
            if (shopBean != null) {
                ImageLoader.loadImage(productImage, shopBean.getImg(),
                        R.drawable.avatar_default, R.drawable.avatar_error);
                titleText.setText(shopBean.getTitle());
                contentText.setText(shopBean.getContent());
                // priceText shows the price with the "牛币" suffix, while priceView shows the bare
                // price.
                priceText.setText(shopBean.getPrice() + "牛币");
                explainText.setText(shopBean.getExplain());
                priceView.setText(shopBean.getPrice());
                goodsId = shopBean.getId();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_exchange:
                // Each value is trimmed, so input made only of whitespace counts as empty.
                mobile = mobileInput.getEditableText().toString().trim();
                qq = qqInput.getEditableText().toString().trim();
                wechat = wechatInput.getEditableText().toString().trim();
                // Mobile and QQ are required, and WeChat may be empty and is still sent. The first
                // failing check shows its toast, and break ends the click.
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(qq)) {
                    Toast.makeText(this, "请输入QQ号！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // When the user is not logged in the login page opens and nothing is submitted, so
                // exchange has to be tapped again afterwards.
                if (LoginChecker.isLogin(this)) {
                    submitExchange();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void submitExchange() {
        dialogUtil.showDialog();
        // The keys uid, gid, mobile, qq and wechat make up the exchangeGift request, and all five
        // are put on every submit.
        Map<String, String> params = new HashMap<>();
        params.put("uid", LoginChecker.getUid(this));
        params.put("gid", goodsId);
        params.put("mobile", mobile);
        params.put("qq", qq);
        params.put("wechat", wechat);
        ApiClient.exchangeGift(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<String>(this) {
                    @Override
                    public void onNext(String s) {
                        dialogUtil.dismissDialog();
                        // Success closes the page. On error only the dialog closes, so the inputs
                        // stay and can be corrected.
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        dialogUtil.dismissDialog();
                    }
                });
    }
}
