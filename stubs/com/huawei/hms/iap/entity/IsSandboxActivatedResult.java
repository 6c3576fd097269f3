// Stand-in for com.huawei.hms.iap.entity.IsSandboxActivatedResult (HMS IAP).
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedResult {
    private final boolean sandboxApk;
    private final boolean sandboxUser;
    private final int returnCode;
    private final String errMsg;

    public IsSandboxActivatedResult(boolean sandboxApk, boolean sandboxUser, int returnCode, String errMsg) {
        this.sandboxApk = sandboxApk;
        this.sandboxUser = sandboxUser;
        this.returnCode = returnCode;
        this.errMsg = errMsg;
    }

    public Boolean getIsSandboxApk() { return sandboxApk; }

    public Boolean getIsSandboxUser() { return sandboxUser; }

    public int getReturnCode() { return returnCode; }

    public String getErrMsg() { return errMsg; }
}
