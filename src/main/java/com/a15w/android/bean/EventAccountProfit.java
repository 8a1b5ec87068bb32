/*
 * Carries one account profit result string through its getter and setter.
 */
package com.a15w.android.bean;

public class EventAccountProfit {
    private String accountProfitResult;

    public String getAccountProfitResult() {
        return accountProfitResult;
    }

    public void setAccountProfitResult(String accountProfitResult) {
        this.accountProfitResult = accountProfitResult;
    }
}
