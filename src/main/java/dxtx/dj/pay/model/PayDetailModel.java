/*
 * Serializable carrier of an order's payment details: signing fields, wallet prepay parameters,
 * goods info, price and a textual pay mode. Fields are public and mutable, and only some of them
 * have getters. getPayChannel turns the paytype string into a ChannelType. toString lists every
 * field for debugging.
 */
package dxtx.dj.pay.model;

import dxtx.dj.pay.enums.ChannelType;

import java.io.Serializable;

import sdk.pay.core.utils.CommonUtils;

/**
 * 支付详情
 */
public final class PayDetailModel implements Serializable {

    public String token_id;

    public String appid;

    public String services;

    public String sign;

    public String status;

    public String charset;

    public String version;

    public String sign_type;

    public String pay;

    public String orderid;

    public String wxapi;

    public String query;

    /**
     * This and the four fields after it hold the WeChat app-payment parameters: timestamp, nonce,
     * partner id, prepay id and package.
     */
    public String timestamp;//微信时间戳
    public String noncestr;
    public String partnerid;
    public String prepayid;
    public String pkg;
    public String goodsName;//商品名称
    public String extraInfo;
    public int fee;//价格
    public String nofifyUrl;//结果页
    public String syskname;//签名关键字
    public String paytype;//支付模式

    public String getToken_id() {
        return token_id;
    }

    public String getAppid() {
        return appid;
    }

    public String getServices() {
        return services;
    }

    public String getSign() {
        return sign;
    }

    public String getStatus() {
        return status;
    }

    public String getCharset() {
        return charset;
    }

    public String getVersion() {
        return version;
    }

    public String getSign_type() {
        return sign_type;
    }

    public String getPay() {
        return pay;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getQuery() {
        return query;
    }

    /**
     * When CommonUtils.isEmpty reports paytype empty, code 0 is used and the result is
     * CHANNEL_ERROR. "6" gives CHANNEL_HY_WAP and "5" gives CHANNEL_ERROR. Non-numeric text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public ChannelType getPayChannel() {
        return ChannelType.valueOf(CommonUtils.isEmpty(paytype) ? 0 : Integer.parseInt(paytype));
    }

    @Override
    public String toString() {
        // Includes all 23 fields in declaration order, except that services comes before appid.
        return "PayDetailModel{" +
                "token_id='" + token_id + '\'' +
                ", services='" + services + '\'' +
                ", appid='" + appid + '\'' +
                ", sign='" + sign + '\'' +
                ", status='" + status + '\'' +
                ", charset='" + charset + '\'' +
                ", version='" + version + '\'' +
                ", sign_type='" + sign_type + '\'' +
                ", pay='" + pay + '\'' +
                ", orderid='" + orderid + '\'' +
                ", wxapi='" + wxapi + '\'' +
                ", query='" + query + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", pkg='" + pkg + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", fee=" + fee +
                ", nofifyUrl='" + nofifyUrl + '\'' +
                ", syskname='" + syskname + '\'' +
                ", paytype='" + paytype + '\'' +
                '}';
    }
}
