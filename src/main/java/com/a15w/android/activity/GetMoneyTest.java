/*
 * Test screen that sends a typed name and password to UserMoneyPresenter and reports the outcome
 * with toasts. A button click reads both fields and calls fetchUserMoney with this activity as the
 * MoneyView. The presenter answers through showUserMoney on success or showError with a code.
 */
package com.a15w.android.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseMvpActivity;
import com.a15w.android.bean.UserMoneyBean;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import unnamed.MoneyView;
import unnamed.UserMoneyPresenter;

public class GetMoneyTest extends BaseMvpActivity implements MoneyView {
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;

    @NonNull
    @Override
    public MvpBasePresenter createPresenter() {
        // The cast in login relies on this returning a UserMoneyPresenter.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.get_money_test;
    }

    @Override
    public void initView() {
        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_pwd);
        loginButton = (Button) findViewById(R.id.bt_login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Both fields are read as typed, with no check here, and sent with this view as the callback
     * target.
     */
    private void login() {
        String name = usernameEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();
        ((UserMoneyPresenter)getPresenter()).fetchUserMoney(name, pwd, this);
    }

    @Override
    public void initData() {

    }

    @NonNull
    public UserMoneyPresenter newPresenter() {
        return new UserMoneyPresenter();
    }

    @Override
    public void showUserMoney(UserMoneyBean bean) {
        // The bean's content is not displayed; every success gives the same toast.
        Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(int errorType) {
        // Code 1 reports an empty name, 2 an empty password, and any other value a generic error.
        switch (errorType) {
            case 1:
                Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "其他错误", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
