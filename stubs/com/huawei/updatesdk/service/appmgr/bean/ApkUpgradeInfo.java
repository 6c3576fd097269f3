// Stand-in for com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo (AppGallery update SDK): the
// description of an available update, as carried in the update Intent.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {}
