package com.welderex.plugin.zhy.huaweiapi

/**
 * The answer of one HUAWEI IAP request: its result, or the exception it failed with.
 */
interface IapApiCallback<T> {
    fun onSuccess(result: T?)

    fun onFail(e: Exception?)
}
