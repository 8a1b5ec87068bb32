/*
 * Lets the user add a new address, or edit or delete an existing one, depending on the
 * "address_tag" extra. In edit mode, initData first fills the form from an AddressBean. It then
 * loads region data into provinces, cities and counties from a preferences cache or the bundled
 * area.json asset. It also starts a network fetch, but that fetch only refreshes the cache. The
 * region picker popup is built only when all three collections hold data, and its complete button
 * writes the chosen parts into the picked* fields. Saving validates the form, copies picked* into
 * selected* and posts one RequestAddAddressBean; add and edit use that same call and differ only
 * in addressId.
 */
package com.a15w.android.activity;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.AddressBean;
import com.a15w.android.bean.RequestAddAddressBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.cityselectview.CityPicker;
import com.a15w.android.widget.cityselectview.Cityinfo;
import com.a15w.android.widget.cityselectview.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ScreenUtil;
import unnamed.PrefsUtil;
import unnamed.ExitHelper;
import unnamed.UserPrefs;
import com.orhanobut.logger.Logger;
import unnamed.ToastUtil;

/**
 * @package:com.a15w.android.activity
 * @description：编辑 | 添加 地址
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout parentLayout;
    private RelativeLayout titleLayout;
    private ImageView backIcon;
    private TextView titleText;
    private TextView rightText, saveButton;

    private RelativeLayout cityLayout;
    private TextView cityText;
    /**
     * Created only by initCityPicker, so these stay null when region data is incomplete; the city
     * row then shows a toast instead of the popup.
     */
    private View popupView;
    private PopupWindow cityPopup;
    private CityPicker cityPicker;
    private TextView completeButton;
    private EditText nameEdit, phoneEdit, emailEdit;

    /**
     * provinces is replaced outright by each parse, while cities and counties are only added to
     * with put and never cleared. A fallback parse therefore merges into whatever an earlier parse
     * left.
     */
    private List<Cityinfo> provinces = new ArrayList<>();
    private HashMap<String, List<Cityinfo>> cities = new HashMap<String, List<Cityinfo>>();
    private HashMap<String, List<Cityinfo>> counties = new HashMap<String, List<Cityinfo>>();
    /**
     * Copied from the picked* fields during save, once the name, phone and region checks pass, and
     * sent as sheng, shi and xian.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";

    /**
     * Stays empty in add mode and is set by fillAddress in edit mode; save sends it as the bean's
     * addressid.
     */
    String addressId = "";
    private String isDefault = "Y";//默认保存的地址标示都是Y，在标记默认地址时会对该标示进行修改

    /**
     * Only "add" and "edit" are handled; any other value, or a missing extra, leaves the delete
     * text untouched and the form empty.
     */
    String addressTag = "";

    /**
     * Hold the current region choice: fillAddress seeds them from the edited bean, and each press
     * of the popup's complete button replaces them.
     */
    private String pickedProvince = "";
    private String pickedCity = "";
    private String pickedCounty = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    public void initViews() {
        parentLayout = (LinearLayout) findViewById(R.id.layout_parent);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        backIcon = (ImageView) findViewById(R.id.left_icon);
        backIcon.setImageResource(R.drawable.selector_back_bg_white);
        backIcon.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.center_icon);
        titleText.setText("地址编辑");
        titleText.setTextColor(getResources().getColor(R.color.white_ffffff));
        // Acts as the delete action in edit mode; its click listener is attached only inside
        // fillAddress.
        rightText = (TextView) findViewById(R.id.right_icon);

        cityLayout = (RelativeLayout) findViewById(R.id.layout_city);
        saveButton = (TextView) findViewById(R.id.bt_save_address);
        saveButton.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.tv_city);
        nameEdit = (EditText) findViewById(R.id.et_account);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        emailEdit = (EditText) findViewById(R.id.et_addressemail);
    }

    @Override
    public void initData() {
        addressTag = getIntent().getStringExtra("address_tag");
        if ("add".equals(addressTag)) {
            rightText.setVisibility(View.GONE);
        } else if ("edit".equals(addressTag)) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("删除地址");
            // The bean is read under the key "adress_data" exactly. When it is absent, the delete
            // text is visible but has no listener, because fillAddress never runs.
            AddressBean address = (AddressBean) getIntent().getSerializableExtra("adress_data");
            if (address != null) {
                fillAddress(address);
            }
        }
        // Local data is loaded first so the picker can be built right away. loadAreas writes its
        // response only to preferences, never to these collections, so a fresh download appears
        // only the next time this screen opens.
        loadCachedAreas();
        loadAreas();
        // All three collections must be non-empty. Partial data leaves cityPicker and cityPopup
        // null, and city row taps go to the toast branch instead.
        if (provinces.size() > 0 && cities.size() > 0 && counties.size() > 0) {
            initCityPicker();
            cityPicker.setData(provinces, cities, counties);
            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExitHelper.exit(EditAddressActivity.this);
                    int screenHeight = getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
                    // With Gravity.BOTTOM the y value is an offset up from the bottom edge, so a
                    // 96 px navigation bar lifts the popup by 96 px.
                    if (ScreenUtil.hasNavigationBar(EditAddressActivity.this)) {
                        cityPopup.showAtLocation(parentLayout, Gravity.BOTTOM, 0, ScreenUtil.getNavigationBarHeight(EditAddressActivity.this));
                    } else {
                        cityPopup.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                    }

                }
            });
        } else {
            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast("暂无数据");
                }
            });
        }
    }

    /**
     * Copies each non-empty bean field into the form and keeps the default where a field is empty,
     * then wires the delete action for this address. The region text joins sheng, shi and xian
     * with no separator: parts "A", "B" and "C" show as "ABC".
     */
    private void fillAddress(final AddressBean address) {
        if (!TextUtils.isEmpty(address.getAddressid())) {
            addressId = address.getAddressid();
        }
        if (!TextUtils.isEmpty(address.getTag())) {
            // An empty tag leaves isDefault at "Y", so saving such an address sends "Y".
            isDefault = address.getTag();
        }
        if (!TextUtils.isEmpty(address.getShouhuoren())) {
            nameEdit.setText(address.getShouhuoren());
        }
        if (!TextUtils.isEmpty(address.getMobile())) {
            phoneEdit.setText(address.getMobile());
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(address.getSheng())) {
            builder.append(address.getSheng());
        }
        if (!TextUtils.isEmpty(address.getShi())) {
            builder.append(address.getShi());
        }
        if (!TextUtils.isEmpty(address.getXian())) {
            builder.append(address.getXian());
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            cityText.setText(builder.toString());
        }
        // These are assigned without the emptiness checks used above and take the bean's values as
        // they are. That lets a save without reopening the picker resend the stored region.
        pickedProvince = address.getSheng();
        pickedCity = address.getShi();
        pickedCounty = address.getXian();
        if (!TextUtils.isEmpty(address.getJiedao())) {
            emailEdit.setText(address.getJiedao());
        }
        // Posts uid and the bean's own addressid to getDeleteAddress. On success the caller gets
        // RESULT_OK before the screen closes; a failure only shows a toast and leaves the screen
        // open.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestApi requestApi = new RequestApi(2, "https://api.shop.example/");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uid", UserPrefs.getUserId(EditAddressActivity.this));
                map.put("addressid", address.getAddressid());
                try {
                    requestApi.request(EditAddressActivity.this, "", false,
                            RequestInterface.class, RequestInterface.class.getMethod("getDeleteAddress", Map.class), new RequestApi.RequestCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    setResult(Activity.RESULT_OK);
                                    closeActivity();
                                    ToastUtil.showToast("删除地址成功");
                                }

                                @Override
                                public void onFailure(String message, int status) {
                                    ToastUtil.showToast("删除地址失败");
                                }

                                @Override
                                public void onError() {

                                }
                            }, map);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取地址列表省市区
    private void loadAreas() {
        RequestApi requestApi = new RequestApi(1, "https://api.shop.example/");
        try {
            requestApi.requestString(EditAddressActivity.this, "", false,
                    RequestInterface.class, RequestInterface.class.getMethod("getAreas"), new RequestApi.RequestCallbackString() {
                        @Override
                        public void onSuccess(Object data) {
                            parseAreaJson((String) data);
                        }

                        // Failures are only logged; the screen keeps whatever local region data it
                        // already loaded.
                        @Override
                        public void onFailure(Object data, int status) {
                            String message = (String) data;
                            logFailure(message, status);
                        }

                        // Stores the response's "content" under the "saveareas" preference, the
                        // key loadCachedAreas reads. An empty response, a missing "content" key
                        // (JSONException) or an empty content string leaves the cache unchanged.
                        public void parseAreaJson(String data) {
                            if (!TextUtils.isEmpty(data)) {
                                try {
                                    String saveData = new JSONObject(data).getString("content");
                                    if (!TextUtils.isEmpty(saveData)) {
                                        PrefsUtil.putValue(EditAddressActivity.this, "saveareas", saveData);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        public void logFailure(String message, int status) {
                            Logger.e("onFailure=" + message);
                        }

                        @Override
                        public void onError() {

                        }
                    }, null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public int getScreenHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int tmpHeight = metrics.heightPixels;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                tmpHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {

            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                tmpHeight = realSize.y;
            } catch (Exception e) {
            }
        }

        return tmpHeight;
    }

    /**
     * Prefers the cached server copy and falls back to the bundled asset when the cache is empty.
     * parseCachedAreas falls back on its own as well when the cached copy is broken or incomplete.
     */
    private void loadCachedAreas() {
        String saveareas = (String) PrefsUtil.getValue(this, "saveareas", "");
        if (!TextUtils.isEmpty(saveareas)) {
            parseCachedAreas(saveareas);
        } else {
            loadAreasFromAssets();
        }
    }

    /**
     * Expects the asset to wrap the data in a "content" object. parseAreaJson stores "content" via
     * getString, which yields the same object text this method gets with getJSONObject, so both
     * sources reach the parser in one shape. Empty asset text leaves all three collections
     * untouched.
     */
    private void loadAreasFromAssets() {
        String areapath = FileUtil.readAssets(this, "area.json");
        try {
            if (!TextUtils.isEmpty(areapath)) {
                areapath = new JSONObject(areapath).getJSONObject("content").toString();
                parseAreas(areapath);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "province" as an array into a new provinces list, and "city" and "county" as objects
     * that map a key to a list of Cityinfo. Each section is read from a fresh JSONObject of the
     * same text. A missing section throws JSONException, which skips the sections after it but
     * keeps those already read.
     */
    private void parseAreas(String data) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Cityinfo>>() {
        }.getType();
        if (!TextUtils.isEmpty(data)) {
            try {
                String provincedata = new JSONObject(data).getJSONArray("province").toString();
                if (!TextUtils.isEmpty(provincedata)) {
                    provinces = gson.fromJson(provincedata, type);
                }
                String citydata = new JSONObject(data).getJSONObject("city").toString();
                if (!TextUtils.isEmpty(citydata)) {
                    Map<String, List<Cityinfo>> citymap = gson.fromJson(citydata, new TypeToken<Map<String, List<Cityinfo>>>() {
                    }.getType());
                    for (Map.Entry<String, List<Cityinfo>> entry : citymap.entrySet()) {
                        String key = entry.getKey();
                        List<Cityinfo> value = entry.getValue();
                        // Entries with an empty key or a JSON null list are dropped, so a "city"
                        // object whose only value is null adds nothing.
                        if (!TextUtils.isEmpty(key) && value != null)
                            cities.put(key, value);
                    }
                }
                String countydata = new JSONObject(data).getJSONObject("county").toString();
                if (!TextUtils.isEmpty(countydata)) {
                    Map<String, List<Cityinfo>> countymap = gson.fromJson(countydata, new TypeToken<Map<String, List<Cityinfo>>>() {
                    }.getType());
                    for (Map.Entry<String, List<Cityinfo>> entry : countymap.entrySet()) {
                        String key = entry.getKey();
                        List<Cityinfo> value = entry.getValue();
                        if (!TextUtils.isEmpty(key) && value != null)
                            counties.put(key, value);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Parses the same way as parseAreas, but falls back to the asset on a JSONException and again
     * when any collection is still empty afterwards. Because cities and counties only grow, asset
     * entries overwrite cached ones that share a key and keep the rest.
     */
    private void parseCachedAreas(String data) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Cityinfo>>() {
        }.getType();
        if (!TextUtils.isEmpty(data)) {
            try {
                String provincedata = new JSONObject(data).getJSONArray("province").toString();
                if (!TextUtils.isEmpty(provincedata)) {
                    provinces = gson.fromJson(provincedata, type);
                }

                String citydata = new JSONObject(data).getJSONObject("city").toString();
                if (!TextUtils.isEmpty(citydata)) {
                    Map<String, List<Cityinfo>> citymap = gson.fromJson(citydata, new TypeToken<Map<String, List<Cityinfo>>>() {
                    }.getType());
                    for (Map.Entry<String, List<Cityinfo>> entry : citymap.entrySet()) {
                        String key = entry.getKey();
                        List<Cityinfo> value = entry.getValue();
                        if (!TextUtils.isEmpty(key) && value != null)
                            cities.put(key, value);
                    }
                }

                String countydata = new JSONObject(data).getJSONObject("county").toString();
                if (!TextUtils.isEmpty(countydata)) {
                    Map<String, List<Cityinfo>> countymap = gson.fromJson(countydata, new TypeToken<Map<String, List<Cityinfo>>>() {
                    }.getType());
                    for (Map.Entry<String, List<Cityinfo>> entry : countymap.entrySet()) {
                        String key = entry.getKey();
                        List<Cityinfo> value = entry.getValue();
                        if (!TextUtils.isEmpty(key) && value != null)
                            counties.put(key, value);
                    }
                }
            } catch (JSONException e) {
                loadAreasFromAssets();
                e.printStackTrace();
            }

            // This check runs even after a clean parse. A cache with provinces and cities but an
            // empty "county" object still triggers the asset fallback.
            if (provinces.size() <= 0 || cities.size() <= 0 || counties.size() <= 0) {
                loadAreasFromAssets();
            }
        } else {
            loadAreasFromAssets();
        }

    }

    /**
     * Builds the popup from view_city_select. It must run before cityPicker.setData and before the
     * city row listener shows cityPopup, because both rely on the fields set here.
     */
    private void initCityPicker() {
        popupView = getLayoutInflater().inflate(R.layout.view_city_select, null);
        cityPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        cityPopup.setFocusable(true);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        cityPopup.setBackgroundDrawable(new BitmapDrawable());
        cityPopup.setOutsideTouchable(true);
        cityPopup.setAnimationStyle(R.style.popWindow_animation);

        cityPicker = (CityPicker) popupView.findViewById(R.id.citypicker);
        completeButton = (TextView) popupView.findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row text comes from the picker's own combined string, while the three parts
                // go to picked*; only save copies them further.
                cityText.setText(cityPicker.getCity_string());
                pickedProvince = cityPicker.getProvince();
                pickedCity = cityPicker.getCity();
                pickedCounty = cityPicker.getCountry();
                cityPopup.dismiss();

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the back icon and the save button register this activity as their listener in
        // initViews; super.onClick runs before the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_icon: {
                closeActivity();
                break;
            }
            case R.id.bt_save_address: {
                String name = nameEdit.getEditableText().toString().trim();
                String phone = phoneEdit.getEditableText().toString().trim();
                String email = emailEdit.getEditableText().toString().trim();
                String address = cityText.getText().toString().trim();

                // Checks run in this order, and each failure shows a toast and returns before any
                // request: name, phone present, phone format via UserPrefs.isPhoneNumber, region
                // text, then the detail text from emailEdit.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast("请输入联系人");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入正确手机号码");
                    return;
                }
                boolean phoneTmp = UserPrefs.isPhoneNumber(phone);
                if (!phoneTmp) {
                    ToastUtil.showToast("请输入正确手机号码");
                    return;
                }
                // This reads the displayed region text, set by fillAddress or the complete button.
                // The picked* copy below happens only after this check passes.
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showToast("请选择地址");
                    return;
                }

                selectedProvince = pickedProvince;
                selectedCity = pickedCity;
                selectedCounty = pickedCounty;
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToast("请输入邮寄地址");
                    return;
                }
                // Every field of the bean is set, so add mode sends an empty addressid along with
                // whatever tag isDefault holds.
                RequestApi requestApi = new RequestApi(2, "https://api.shop.example/");
                RequestAddAddressBean bean = new RequestAddAddressBean();
                bean.setUid(UserPrefs.getUserId(EditAddressActivity.this));
                bean.setAddressid(addressId);
                bean.setShouhuoren(name);
                bean.setMobile(phone);
                bean.setSheng(selectedProvince);
                bean.setShi(selectedCity);
                bean.setXian(selectedCounty);
                bean.setJiedao(email);
                bean.setTag(isDefault);
                Logger.d("setUid=" + UserPrefs.getUserId(EditAddressActivity.this) + "--addressid=" + addressId + "--name=" + name +
                        "--phone=" + phone + "--completeProvince=" + selectedProvince + "--completeCity=" + selectedCity +
                        "--completeCountry=" + selectedCounty + "--addressemail=" + email + "--is_default=" + isDefault);
                try {
                    requestApi.request(EditAddressActivity.this, "", false,
                            RequestInterface.class, RequestInterface.class.getMethod("postAddAddress", RequestAddAddressBean.class), new RequestApi.RequestCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    Logger.d("操作地址成功");
                                    // The caller receives RESULT_OK before the screen closes. A
                                    // failure only shows a toast and keeps the entered data for
                                    // another attempt.
                                    setResult(Activity.RESULT_OK);
                                    closeActivity();
                                    ToastUtil.showToast("操作地址成功");
                                }

                                @Override
                                public void onFailure(String message, int status) {
                                    ToastUtil.showToast("操作地址失败");
                                }

                                @Override
                                public void onError() {
                                    Log.d("ffdadfd", "onError=");
                                }
                            }, bean);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shared exit path for the back icon, a successful delete and a successful save;
     * ExitHelper.exit runs before finish.
     */
    private void closeActivity() {
        ExitHelper.exit(EditAddressActivity.this);
        finish();
    }
}
