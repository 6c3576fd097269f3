// Stand-in for com.huawei.hms.iap.entity.IsEnvReadyResult (HMS IAP).
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    private final String carrierId;

    public IsEnvReadyResult(String carrierId) { this.carrierId = carrierId; }

    public String getCarrierId() { return carrierId; }
}
