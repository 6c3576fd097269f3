// Stand-in for com.huawei.updatesdk.service.otaupdate.UpdateKey (AppGallery update SDK): Intent keys.
package com.huawei.updatesdk.service.otaupdate;

public final class UpdateKey {
    private UpdateKey() {}

    public static final String INFO = "updatesdk_update_info";
}
