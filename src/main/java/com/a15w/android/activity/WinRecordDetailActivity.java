/*
 * Shows one winning record for the shop id passed in, fetched from the server, and lets the winner
 * confirm delivery details, share the win, or open the calculation or product pages. initBundle
 * reads the extras, initView wires the title bar and back button, and initData calls
 * requestWinRecord. On success, requestWinRecord stores the first record and calls bindWinRecord,
 * which fills the views and keeps several of them in fields. onClick, submitAddress and
 * onActivityResult later read that record and those views and update the same status widgets. On
 * back, saveResultIntent returns the list position and two change flags to the caller.
 */
package com.a15w.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.AddressBean;
import com.a15w.android.bean.WinAddressBean;
import com.a15w.android.bean.WinRecordListBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import unnamed.ImageLoader;
import unnamed.ShareDialog;
import unnamed.StringUtils;
import unnamed.UserPrefs;
import unnamed.DeviceUtils;
import unnamed.KeywordHighlighter;

public class WinRecordDetailActivity extends BaseActivity {
    /**
     * Read from the "shopid" extra and sent with both the record query and the address submission;
     * also forwarded to the share screen.
     */
    private String shopId = "";
    private ImageView addressArrow;
    private EditText qqEditText;
    private RelativeLayout addressLayout;
    private TextView addAddressView;
    private TextView nameView, phoneView, addressContentView;
    private LinearLayout contentLayout;
    private View loadingView;
    /**
     * Set only when the server returns a non-null first entry; bindWinRecord and every onClick
     * branch except the QQ-edit one dereference it, so they depend on a successful load.
     */
    private WinRecordListBean.WinRecordBean winRecord;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_win_detail;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        shopId = getIntent().getStringExtra("shopid");
        // The list position defaults to 0 and is not used here except to be echoed back in
        // saveResultIntent so the caller can refresh that row.
        position = getIntent().getIntExtra("pos", 0);
    }

    /**
     * Both flags start false and are returned to the caller: addressSubmitted becomes true after
     * postWinAddress succeeds, and shared is copied from the share screen's "isShare" result.
     */
    private boolean addressSubmitted = false, shared = false;
    private int position;

    @Override
    public void initView() {

        RelativeLayout layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        layoutTitle.setBackgroundColor(getResources().getColor(R.color.white_ffffff));

        TextView tvPageTitle = (TextView) findViewById(R.id.center_icon);
        tvPageTitle.setText("中奖纪录");
        tvPageTitle.setTextColor(getResources().getColor(R.color.gray_333333));

        ImageView btnBack = (ImageView) findViewById(R.id.left_icon);
        // The title back arrow stores the same result as the system back key before finishing, so
        // the caller sees the flags either way.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveResultIntent();
                finish();
            }
        });

        contentLayout = (LinearLayout) findViewById(R.id.views_layout);
        loadingView = findViewById(R.id.first_loading_content);

        RelativeLayout winnerLayout = (RelativeLayout) findViewById(R.id.winner_layout);
        ImageView ivTriangle = (ImageView) findViewById(R.id.iv_triangle);
        // The winner block starts hidden, and the whole record row opens the product page through
        // onClick.
        winnerLayout.setVisibility(View.GONE);
        ivTriangle.setVisibility(View.VISIBLE);
        findViewById(R.id.record_item_layout).setOnClickListener(this);
    }

    @Override
    public void initData() {
        requestWinRecord();
    }

    private void requestWinRecord() {
        // Each request builds its own RequestApi with the same arguments; nothing is shared
        // between the load and submit calls.
        RequestApi api = new RequestApi<>(2, "https://api.shop.example/");
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserPrefs.getUserId(this));
        params.put("shopid", String.valueOf(shopId));
        Method method = null;
        try {
            // The API call is looked up by name through reflection; if the method is missing, the
            // stack trace is printed, no request is sent and the loading view stays visible.
            method = RequestInterface.class.getMethod("getWinRecord", Map.class);
            api.request(this, "正在加载", false, RequestInterface.class, method, new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object bean) {
                    handleRecord((WinRecordListBean) bean);
                }

                public void handleRecord(WinRecordListBean bean) {
                    loadingView.setVisibility(View.GONE);
                    // Only the first element of getShop() is shown. A null bean, null list, empty
                    // list or null first element all hide the content area after the loading view
                    // is removed.
                    if (bean != null && bean.getShop() != null && bean.getShop().size() != 0) {
                        WinRecordListBean.WinRecordBean record = bean.getShop().get(0);
                        if (record != null) {
                            winRecord = record;
                            bindWinRecord();
                        } else {
                            contentLayout.setVisibility(View.GONE);
                        }
                    } else {
                        contentLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(String msg, int errorCode) {
                    // Failure and error are handled the same way: the spinner goes away and the
                    // empty content area is hidden, with no message shown.
                    loadingView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    loadingView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                }
            }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run only after winRecord is set. Besides filling the product and winner views, it
     * assigns addressArrow, qqEditText, addressLayout, addAddressView and the three address text
     * fields, which onClick, lockAddressEditing and onActivityResult rely on later.
     */
    private void bindWinRecord() {
        ImageView ivProductIcon = (ImageView) findViewById(R.id.iv_purchase_record_icon);
        TextView tvProductName = (TextView) findViewById(R.id.tv_purchase_record_title);
        TextView tvPeriodNum = (TextView) findViewById(R.id.tv_number);
        TextView tvTotalJoinNum = (TextView) findViewById(R.id.tv_join_person);
        TextView tvWinJoinNum = (TextView) findViewById(R.id.tv_lucky_num);
        TextView tvCountDetail = (TextView) findViewById(R.id.tv_count_detail);
        tvCountDetail.setOnClickListener(this);
        ImageView winnerHead = (ImageView) findViewById(R.id.winner_head);
        TextView tvWinnerName = (TextView) findViewById(R.id.winner_name);
        TextView tvWinnerId = (TextView) findViewById(R.id.winner_ID);
        TextView tvWinnerProductNum = (TextView) findViewById(R.id.winner_issure);
        TextView tvWinnerprodutTimes = (TextView) findViewById(R.id.winner_join_num);
        TextView tvWinnerPubTime = (TextView) findViewById(R.id.winner_time);
        ImageLoader.loadImage(null,ivProductIcon, winRecord.getThumb(), R.dimen.comment_head_width, R.dimen.win_thumb_height, false, R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
        tvProductName.setText(winRecord.getTitle());
        tvPeriodNum.setText("期号：" + winRecord.getNper());
        tvTotalJoinNum.setText(winRecord.getParticipate() + "");
        ImageLoader.loadImage(null, winnerHead, winRecord.getUserthumb(), R.dimen.win_record_head, R.dimen.win_record_head, true, R.drawable.me__image_head, R.drawable.me__image_head);
        tvWinJoinNum.setText(winRecord.getQ_user_code());
        DeviceUtils.setStrokeBackground(this, tvCountDetail, R.dimen.label_bg_stroken_w, R.color.white_ffffff, R.color.red_df3031);
        // Only the "获得者： " label is colored gray, so the user name keeps the view's default color.
        KeywordHighlighter.highlight(this, tvWinnerName, "获得者： " + winRecord.getUsername(), "获得者： ", R.color.gray_999999);
        tvWinnerId.setText("用户ID： " + winRecord.getUserid());
        tvWinnerProductNum.setText("期号： " + winRecord.getNper());
        String joinTimes = winRecord.getParticipate();
        // Highlights the participation count itself in red. For example, with participate "12",
        // the text is "本期参与： 12人次" and "12" is the colored keyword.
        KeywordHighlighter.highlight(this, tvWinnerprodutTimes, "本期参与： " + joinTimes + "人次", joinTimes, R.color.red_df3031);
        tvWinnerPubTime.setText("揭晓时间： " + winRecord.getQ_end_time());

        TextView sendGoods = (TextView) findViewById(R.id.win_detail_send);
        TextView shareView = (TextView) findViewById(R.id.win_detail_share_tv);
        ProgressBar pb = (ProgressBar) findViewById(R.id.win_detail_pb);
        addAddressView = (TextView) findViewById(R.id.add_address_tv);

        addAddressView.setOnClickListener(this);
        addressLayout = (RelativeLayout) findViewById(R.id.address_layout);
        addressArrow = (ImageView) findViewById(R.id.address_right_arrow);
        addressArrow.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.address_name);
        phoneView = (TextView) findViewById(R.id.address_phone);
        addressContentView = (TextView) findViewById(R.id.address_content);
        RelativeLayout qqLayout = (RelativeLayout) findViewById(R.id.qq_layout);
        ImageView modifyButton = (ImageView) findViewById(R.id.qq_edit);
        modifyButton.setOnClickListener(this);
        qqEditText = (EditText) findViewById(R.id.qq_content);

        TextView tvTag = (TextView) findViewById(R.id.win_detail_tip);
        TextView tvShare = (TextView) findViewById(R.id.win_detail_share);
        tvShare.setOnClickListener(this);
        // Product type "0" is the virtual case in onClick and shows the editable QQ field. Any
        // other type shows the stored address if it is non-empty, or the "add address" prompt
        // otherwise.
        if (winRecord.getProduct_type().equals("0")) {
            qqLayout.setVisibility(View.VISIBLE);
            qqEditText.setText(winRecord.getQq());
        } else {
            if (!StringUtils.isEmpty(winRecord.getAddress())) {
                addressLayout.setVisibility(View.VISIBLE);
                nameView.setText(winRecord.getConsigne());
                phoneView.setText(winRecord.getMobile());
                addressContentView.setText(winRecord.getAddress());
            } else {
                addAddressView.setVisibility(View.VISIBLE);
            }
        }

        // The tag picks the delivery stage. "0" leaves editing open and turns the button into a
        // confirmation. "1" locks editing and hides the button. Any other value locks editing,
        // marks the send step red and sets progress to 60. In that last case, msg "1" moves
        // progress to 90 and hides the button; any other msg offers sharing through the button.
        String tag = winRecord.getTag();
        if (tag.equals("0")) {
            tvTag.setText(getResources().getString(R.string.edit_take_goods_message));
            tvShare.setText("确认收货信息");
        } else if (tag.equals("1")) {
            lockAddressEditing();
            tvTag.setText(getResources().getString(R.string.goods_not_send));
            tvShare.setVisibility(View.GONE);
        } else {
            lockAddressEditing();
            sendGoods.setTextColor(getResources().getColor(R.color.red_df3031));
            pb.setProgress(60);
            if (winRecord.getMsg().equals("1")) {
                tvTag.setText(getResources().getString(R.string.wait_take_goods));
                tvShare.setVisibility(View.GONE);
                shareView.setTextColor(getResources().getColor(R.color.red_df3031));
                pb.setProgress(90);
            } else {
                tvTag.setText(getResources().getString(R.string.share_to_friends));
                tvShare.setText("晒单分享");
            }
        }
    }

    /**
     * These must stay equal to the literal cases 1 and 1001 in onActivityResult, which switches on
     * the numbers rather than on these fields.
     */
    private final int addressRequestCode = 1, shareRequestCode = 1001;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the prompt and the arrow open the address chooser with the same request code,
            // and its result is applied in onActivityResult case 1.
            case R.id.add_address_tv:
                // go address manager activity
                Intent addressIntent = new Intent(this, ChooseAddressActivity.class);
                startActivityForResult(addressIntent, addressRequestCode);
                break;
            case R.id.address_right_arrow:
                // go address manager activity
                Intent intent = new Intent(this, ChooseAddressActivity.class);
                startActivityForResult(intent, addressRequestCode);
                break;
            case R.id.qq_edit:
                // Reverses the setFocusable(false) done by lockAddressEditing so the QQ field can
                // be typed into again.
                qqEditText.setFocusable(true);
                qqEditText.setEnabled(true);
                break;
            case R.id.win_detail_share:
                String tag = winRecord.getTag();
                final String productType = winRecord.getProduct_type();
                // Tag "0" means details are not yet confirmed. Values are read from the views
                // rather than from winRecord, so an address picked in the chooser is what gets
                // submitted.
                if (tag.equals("0")) {
                    final String address = addressContentView.getText().toString();
                    final String mobile = phoneView.getText().toString();
                    final String consignee = nameView.getText().toString();
                    final String qq = qqEditText.getText().toString();
                    // Physical goods ("1") need consignee, phone and address all non-empty.
                    // Virtual goods ("0") need only the QQ text. If the check fails, the click
                    // does nothing and shows no feedback.
                    if (productType.equals("1") && StringUtils.isNotEmpty(address) && StringUtils.isNotEmpty(mobile) && StringUtils.isNotEmpty(consignee)) { // 实物
                        // The dialog warns that confirmed details can't be changed. Only "确定"
                        // submits; the cancel listener is empty, so the screen stays as it was.
                        ShareDialog.showConfirmDialog(this, "", "确认收货信息后将不能修改", "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitAddress(productType, mobile, consignee, address, qq);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    } else if (productType.equals("0") && StringUtils.isNotEmpty(qq)) {//虚拟
                        ShareDialog.showConfirmDialog(this, "", "确认收货信息后将不能修改", "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitAddress(productType, mobile, consignee, address, qq);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    }
                } else {
                    // For any tag other than "0", the button's label is "晒单分享", so it opens the
                    // share screen and waits for its "isShare" result under shareRequestCode.
                    Intent shareIntent = new Intent(this, SendOrderShareActivity.class);
                    shareIntent.putExtra("shopid", shopId);
                    startActivityForResult(shareIntent, shareRequestCode);
                }
                break;
            case R.id.tv_count_detail://计算详情
                // The calculation detail page opens only when the record carries a non-empty
                // detailsurl, which is passed as the page id together with type 5.
                String countCalculate = winRecord.getDetailsurl();
                if (StringUtils.isNotEmpty(countCalculate)) {
                    Intent countDetail = new Intent(this, H5SingleUrlActivity.class);
                    countDetail.putExtra(H5SingleUrlActivity.EXTRA_TYPE, 5);
                    countDetail.putExtra(H5SingleUrlActivity.EXTRA_ID, countCalculate);
                    startActivity(countDetail);
                }
                break;
            case R.id.record_item_layout:
                Intent productIntent = new Intent(this, ProductDetailActivity.class);
                // Uses the shop id from the loaded record rather than the one received in the
                // intent.
                productIntent.putExtra("shopid", winRecord.getShopid());
                startActivity(productIntent);
                break;
        }
    }

    private void onWinRecordEmpty() {
    }

    /**
     * Called for every tag except "0" and after a successful submission. It hides the address
     * arrow and the QQ edit button and makes the QQ field unfocusable; the "add address" prompt is
     * not touched here.
     */
    private void lockAddressEditing() {
        addressArrow.setVisibility(View.GONE);
        qqEditText.setFocusable(false);
        findViewById(R.id.qq_edit).setVisibility(View.GONE);
    }

    /**
     * Sends one WinAddressBean carrying the user id, shopId, product type and all four text
     * values. Both product types send every field, so a physical order also carries the current QQ
     * text.
     */
    private void submitAddress(final String product, String mobile, String consignee, String address, String qq) {
        RequestApi api = new RequestApi<>(2, "https://api.shop.example/");
        WinAddressBean address1 = new WinAddressBean();
        address1.setUserid(UserPrefs.getUserId(this));
        address1.setShopid(shopId);
        address1.setProduct(product);
        address1.setMobile(mobile);
        address1.setConsigne(consignee);
        address1.setAddress(address);
        address1.setQq(qq);
        Method method = null;
        try {
            method = RequestInterface.class.getMethod("postWinAddress", WinAddressBean.class);
            api.request(this, "正在加载...", false, RequestInterface.class, method, new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object bean) {
                    // On success, the screen switches to the same state bindWinRecord gives tag
                    // "1", and the flag tells the caller the record changed. Failure and error
                    // leave the screen unchanged, so the confirm button stays available.
                    addressSubmitted = true;
                    lockAddressEditing();
                    TextView tvTag = (TextView) findViewById(R.id.win_detail_tip);
                    TextView tvShare = (TextView) findViewById(R.id.win_detail_share);
                    tvTag.setText(getResources().getString(R.string.goods_not_send));
                    tvShare.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String msg, int errorCode) {

                }

                @Override
                public void onError() {

                }
            }, address1);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so backing out of the chooser or
        // share screen changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1://地址
                    // When an address is chosen, the prompt is swapped for the filled address
                    // block. The address line joins the four parts from getSheng, getShi, getXian
                    // and getJiedao with no separator.
                    AddressBean beanobj = (AddressBean) data.getSerializableExtra("addressBean");
                    if (beanobj != null) {
                        addAddressView.setVisibility(View.GONE);
                        addressLayout.setVisibility(View.VISIBLE);
                        nameView.setText(beanobj.getShouhuoren());
                        phoneView.setText(beanobj.getMobile());
                        addressContentView.setText(beanobj.getSheng() + beanobj.getShi() + beanobj.getXian() + beanobj.getJiedao());
                    }
                    break;
                case 1001://晒单
                    // shared is overwritten from each share result, so a later result without the
                    // flag sets it back to false.
                    shared = data.getBooleanExtra("isShare", false);
                    if (shared) {
                        TextView tvTag = (TextView) findViewById(R.id.win_detail_tip);
                        TextView tvShare = (TextView) findViewById(R.id.win_detail_share);
                        TextView shareView = (TextView) findViewById(R.id.win_detail_share_tv);
                        ProgressBar pb = (ProgressBar) findViewById(R.id.win_detail_pb);
                        // Applies the same visual state that bindWinRecord uses for a non-"0",
                        // non-"1" tag with msg "1": progress 90, share step red, button hidden.
                        tvTag.setText(getResources().getString(R.string.wait_take_goods));
                        tvShare.setVisibility(View.GONE);
                        shareView.setTextColor(getResources().getColor(R.color.red_df3031));
                        pb.setProgress(90);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stores the result before the default back handling finishes the activity, so the caller
        // receives it.
        saveResultIntent();
        super.onBackPressed();
    }

    /**
     * Always reports RESULT_OK, even when nothing changed; the caller must check "isUpdate" and
     * "isShare" to see whether the row at "pos" needs refreshing.
     */
    private void saveResultIntent() {
        Intent data = new Intent();
        data.putExtra("pos", position);
        data.putExtra("isUpdate", addressSubmitted);
        data.putExtra("isShare", shared);
        setResult(RESULT_OK, data);
    }
}
