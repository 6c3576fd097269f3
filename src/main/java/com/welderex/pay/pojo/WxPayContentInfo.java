package com.welderex.pay.pojo;

/**
 * The WeChat pay order the server signs (the order's "content" JSON). A plain Java class, so Moshi's
 * reflective adapter reads it; a numeric timestamp is read as its text.
 */
public class WxPayContentInfo {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packagevalue;
    public String noncestr;
    public String sign;
    public String timestamp;

    public WxPayContentInfo() {}
}
