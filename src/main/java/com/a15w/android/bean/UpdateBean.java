/*
 * Carries an update-check result: a type code, one download address per platform, message text,
 * and two extra strings, prompt and showShop. All fields are plain get/set pairs with no
 * validation.
 */
package com.a15w.android.bean;

public class UpdateBean {
    /*
     "type": "1",
    "ios_url": "apple.com",
    "android_url": "anzhuo.url",
    "content": "未升级或删除，未升级或删除，未升级或删除，未升级或删除，"
     */

    private int type;
    private String ios_url;
    private String android_url;
    private String content;
    /**
     * Like showShop, prompt is not in the sample above, so both stay null when the source data
     * omits them.
     */
    private String prompt;
    private String showShop;

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getShowShop() {
        return showShop;
    }

    public void setShowShop(String showShop) {
        this.showShop = showShop;
    }

    public void setIos_url(String ios_url) {
        this.ios_url = ios_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIos_url() {
        return ios_url;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
