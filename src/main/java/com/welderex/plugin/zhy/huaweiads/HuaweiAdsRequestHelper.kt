package com.welderex.plugin.zhy.huaweiads

/**
 * The HUAWEI advertising identifier. No HUAWEI ads service runs here, so there is none (null).
 */
object HuaweiAdsRequestHelper {
    fun getIdentifier(): String? = null
}
