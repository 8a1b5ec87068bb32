/*
 * Edits one profile value, either the nickname or the QQ number, chosen by the integer "type"
 * extra (1 or 2). initData sets the title and prefills the field; for QQ it also switches to
 * numeric input and caps the text at 11 characters. The save click validates the text and sends a
 * RequestUpdateUserinfoBean through UserApi on the io scheduler. On success the screen closes and
 * the new value is stored in UserPrefs. Any other type leaves the title and field unset, and save
 * then sends a request carrying only token and uid.
 */
package com.a15w.android.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.RequestUpdateUserinfoBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;

import unnamed.UserPrefs;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.UserApi;

/**
 * @description：编辑个人信息
 */
public class EditUserInfoActivity extends BaseActivity  {
    private ImageView backIcon, clearIcon;
    private TextView titleText, saveText;
    private EditText inputEdit;

    /**
     * 1 selects the nickname and 2 selects QQ; 0 is the value used when the extra is missing.
     */
    private int inputType;
    private String originalNickname, originalQq;
    /**
     * Kept in a field so the success callback can store the value that was sent; a later save
     * overwrites it before an earlier callback reads it.
     */
    private String newValue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo;
    }

    @Override
    public void initViews() {
        View titleLayout = findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        backIcon = (ImageView) findViewById(R.id.left_icon);
        backIcon.setImageResource(R.drawable.selector_back_bg_white);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.center_icon);
        titleText.setTextColor(getResources().getColor(R.color.white_ffffff));

        inputEdit = (EditText) findViewById(R.id.et_nickname_qq);
        clearIcon = (ImageView) findViewById(R.id.iv_close);
        // Both views pass this activity as their listener, so their clicks reach the onClick
        // override below.
        clearIcon.setOnClickListener(this);
        saveText = (TextView) findViewById(R.id.tv_save);
        saveText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            inputType = getIntent().getIntExtra("type", 0);
            originalNickname = getIntent().getStringExtra("nickname");
            originalQq = getIntent().getStringExtra("qq");
            if (inputType == 1) {
                titleText.setText("昵称");
                if (TextUtils.isEmpty(originalNickname)) {
                    inputEdit.setText("");
                } else {
                    inputEdit.setText(originalNickname);
                }
            }
            if (inputType == 2) {
                titleText.setText("QQ");
                if (!TextUtils.isEmpty(originalQq)) {
                    inputEdit.setText(originalQq);
                }
                inputEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                // LengthFilter(11) caps the QQ field at 11 characters.
                inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close: {
                inputEdit.setText("");
                break;
            }
            case R.id.tv_save: {
                newValue = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newValue)) {
                    Toast.makeText(this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The length rule applies only to nicknames and counts the characters of the
                // trimmed text: "abcde" (5) is rejected, while "abcdef" (6) up to any 20-character
                // text passes.
                if (!TextUtils.isEmpty(newValue) && inputType == 1 &&
                        (newValue.trim().length() < 6 || newValue.trim().length() > 20)) {
                    Toast.makeText(this, "请输入6到20个字符的昵称", Toast.LENGTH_SHORT).show();
                    break;
                }
                final RequestUpdateUserinfoBean bean = new RequestUpdateUserinfoBean();
                RequestUpdateUserinfoBean.DataEntity entity = new RequestUpdateUserinfoBean.DataEntity();
                entity.setToken(UserPrefs.getUserToken(EditUserInfoActivity.this));
                entity.setUid(UserPrefs.getUserId(EditUserInfoActivity.this));
                // Only the field matching inputType is set, so the request carries a single
                // changed value.
                if (inputType == 1) {
                    entity.setNickname(newValue);
                }
                if (inputType == 2) {
                    entity.setQq(newValue);
                }
                bean.setData(entity);
                // The work is subscribed on the io scheduler and observed on the main thread, so
                // onSuccess runs on the UI thread.
                UserApi.saveUserInfo(bean)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber(EditUserInfoActivity.this) {
                            @Override
                            public void onSuccess(Object data) {
                                // finish only schedules the close, so the preference write after
                                // it still runs.
                                finish();
                                if (inputType == 1) {
                                    UserPrefs.setUserNickname(EditUserInfoActivity.this, newValue);
                                }
                                if (inputType == 2) {
                                    UserPrefs.setUserQqBind(EditUserInfoActivity.this, newValue);
                                }
                            }
                        });
                break;
            }
            default:
                break;
        }
    }
}
