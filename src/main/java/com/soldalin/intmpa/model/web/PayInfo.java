/*
 * Payment order from JSON that holds either WeChat fields or an Alipay order string, chosen by
 * type. getPayParams copies only the chosen channel's fields into a new PayParams and leaves the
 * rest unset.
 */
package com.soldalin.intmpa.model.web;

import com.google.gson.annotations.SerializedName;

import com.soldalin.socialshare.model.PayParams;

public class PayInfo {


    @SerializedName("appid")
    public String appid;
    @SerializedName("noncestr")
    public String noncestr;//随机字符串
    @SerializedName("package")
    public String packageString;//扩展字段
    @SerializedName("partnerid")
    public String partnerid;//商户号
    @SerializedName("prepayid")
    public String prepayid;//支付id
    @SerializedName("sign")
    public String sign;//签名
    @SerializedName("timestamp")
    public String timestamp;//时间戳
    @SerializedName("type")
    public int type;//支付类别 1:微信 其他:alipay

    @SerializedName("orderId")
    public String orderId;
    @SerializedName("orderInfo")
    public String alipayInfo;

    /**
     * Lets type decide: 1 selects WeChat, and any other value, including the default 0, selects
     * Alipay.
     */
    public PayParams getPayParams() {
        return getPayParams(isWeChatPay());
    }

    public boolean isWeChatPay() {
        return type == 1;
    }

    /**
     * With true, the six WeChat fields are copied and alipayInfo stays unset; with false, only
     * alipayInfo is copied. appid and orderId are copied in neither case.
     */
    public PayParams getPayParams(boolean isWeChatPay) {
        PayParams payParams = new PayParams();
        if (isWeChatPay) {
            payParams.noncestr = noncestr;
            payParams.prepayid = prepayid;
            payParams.timestamp = timestamp;
            payParams.packageString = packageString;
            payParams.partnerid = partnerid;
            payParams.sign = sign;
        } else {
            payParams.alipayInfo = alipayInfo;
        }

        return payParams;
    }
}
