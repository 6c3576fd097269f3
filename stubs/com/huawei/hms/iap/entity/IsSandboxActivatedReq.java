// Stand-in for com.huawei.hms.iap.entity.IsSandboxActivatedReq (HMS IAP): a request without fields.
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedReq {}
