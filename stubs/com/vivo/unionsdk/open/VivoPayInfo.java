// Stand-in for com.vivo.unionsdk.open.VivoPayInfo (vivo union SDK): one payment order, made with its
// Builder from the order the server signed.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    private final String appId, cpOrderNo, notifyUrl, orderAmount, productDesc, productName, vivoSignature, extUid;

    private VivoPayInfo(Builder b) {
        appId = b.appId;
        cpOrderNo = b.cpOrderNo;
        notifyUrl = b.notifyUrl;
        orderAmount = b.orderAmount;
        productDesc = b.productDesc;
        productName = b.productName;
        vivoSignature = b.vivoSignature;
        extUid = b.extUid;
    }

    public String getCpOrderNo() { return cpOrderNo; }

    public static class Builder {
        private String appId, cpOrderNo, notifyUrl, orderAmount, productDesc, productName, vivoSignature, extUid;

        public Builder setAppId(String v) { appId = v; return this; }

        public Builder setCpOrderNo(String v) { cpOrderNo = v; return this; }

        public Builder setNotifyUrl(String v) { notifyUrl = v; return this; }

        public Builder setOrderAmount(String v) { orderAmount = v; return this; }

        public Builder setProductDesc(String v) { productDesc = v; return this; }

        public Builder setProductName(String v) { productName = v; return this; }

        public Builder setVivoSignature(String v) { vivoSignature = v; return this; }

        public Builder setExtUid(String v) { extUid = v; return this; }

        public VivoPayInfo build() { return new VivoPayInfo(this); }
    }
}
