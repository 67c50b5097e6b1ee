package com.soldalin.socialshare.model;

/**
 * A payment order as the pay SDKs take it.
 */
public class PayParams {
    public String noncestr;
    public String prepayid;
    public String timestamp;
    public String packageString;
    public String partnerid;
    public String sign;
    public String alipayInfo;
}
