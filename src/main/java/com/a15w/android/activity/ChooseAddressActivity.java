/*
 * Loads the user's saved addresses from the getAddress endpoint into a list shared with
 * AddressAdapter, and shows them with a footer button for adding one. Both adding and editing open
 * EditAddressActivity for a result under one request code, and a RESULT_OK reply makes initData
 * run again to reload the list. Picking an address sets RESULT_OK with the bean under
 * "addressBean" unless the launch extra totype is "11", and the screen closes at once only when
 * the change type is "1".
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.AddressBean;
import com.a15w.android.bean.AddressListBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AddressAdapter;
import unnamed.UserPrefs;

public class ChooseAddressActivity extends BaseActivity {

    /**
     * Shared by the add and edit launches, so a single branch in onActivityResult reloads after
     * either.
     */
    private static final int REQUEST_CODE_ADDRESS = 111;
    /**
     * This same list object is handed to the adapter in initView; initData clears and refills it
     * in place and then notifies, so the adapter never needs the list reassigned.
     */
    private List<AddressListBean.DataEntity> addresses = new ArrayList<>();
    private AddressSelectListener selectListener;
    private RelativeLayout titleLayout;
    private TextView centerTitle;
    private ImageView leftIcon;
    private View footerView;
    private AddressAdapter adapter;
    private TextView addAddressButton;
    /**
     * Overwritten in initData by the "totype" extra, which is null when the caller does not supply
     * it; the select listener treats null like any value other than "11".
     */
    private String toType="1";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_address;
    }

    private ListView listView;

    @Override
    public void initView() {
        findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.black_242424));
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        centerTitle = (TextView)findViewById(R.id.center_icon);
        centerTitle.setText("地址管理");
        centerTitle.setTextColor(getResources().getColor(R.color.white_ffffff));
        footerView = View.inflate(this, R.layout.footer_address, null);
        addAddressButton = (TextView) footerView.findViewById(R.id.bt_add_address);
        // The activity handles the click itself; onClick routes bt_add_address to the add flow.
        addAddressButton.setOnClickListener(this);
        listView = (ListView)findViewById(R.id.lv);
        adapter = new AddressAdapter(this, new AddressEditListener() {
            @Override
            public void onEdit(AddressBean bean) {
                Intent intent = new Intent(ChooseAddressActivity.this, EditAddressActivity.class);
                intent.putExtra("address_tag", "edit");
                // Without a bean the editor is started with only the "edit" tag.
                if(null!=bean){
                    intent.putExtra("adress_data", bean);
                }
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
            }
        });
        adapter.setSelectListener(new AddressSelectListener() {
            @Override
            public void onSelected(AddressBean bean,String changTpye) {
                // Example: totype "11" sets no result and keeps the screen open; totype null or
                // "1" stores the bean as the result.
                if(TextUtils.isEmpty(toType)||!"11".equals(toType)){
                    Intent intent = new Intent();
                    intent.putExtra("addressBean",bean);
                    setResult(RESULT_OK,intent);
                    // Other change types set the result but leave the screen open, so the stored
                    // result is delivered whenever the user leaves later.
                    if("1".equals(changTpye)){
                        finish();
                    }
                }

            }
        });
        // The footer is added before setAdapter so the add button sits under the last address row.
        listView.addFooterView(footerView);
        adapter.setAddresses(addresses);
        listView.setAdapter(adapter);
    }

    private void finishWithResult(AddressBean bean) {
        setResult(RESULT_OK);
        Intent intent = new Intent();
        intent.putExtra("addressBean", bean);
        setIntent(intent);
        finish();
    }


    @Override
    public void initData() {
        // Read here rather than in initView; since initData runs again after every successful
        // edit, the extra is re-read on each reload.
        toType=getIntent().getStringExtra("totype");
        final RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "https://api.shop.example/");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("uid", UserPrefs.getUserId(this));
        // An empty addressid is sent with the user id for this request.
        paramMap.put("addressid", "");
        try {
            // The endpoint is looked up by reflection; if getAddress(Map) cannot be found, the
            // exception is only printed below and no request is made.
            requestApi.request(this, "",false, RequestInterface.class, RequestInterface.class.getMethod("getAddress", Map.class), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (response != null) {
                        AddressListBean bean = (AddressListBean) response;
                        if (bean != null) {
                            // A null list clears the shown addresses rather than leaving the
                            // previous ones on screen.
                            if (bean.getList() != null) {
                                addresses.clear();
                                addresses.addAll(bean.getList());
                                adapter.notifyDataSetChanged();
                            } else {
                                addresses.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }


                }

                @Override
                public void onFailure(String message, int state) {

                }

                @Override
                public void onError() {

                }
            }, paramMap);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_address:
                Intent intent = new Intent(this, EditAddressActivity.class);
                intent.putExtra("address_tag", "add");
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled editor returns here without a reload.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ADDRESS:
                initData();
                break;
        }
    }

    public interface AddressSelectListener {
        void onSelected(AddressBean bean,String changTpye);
    }

    public interface AddressEditListener {
        void onEdit(AddressBean address);
    }
}
