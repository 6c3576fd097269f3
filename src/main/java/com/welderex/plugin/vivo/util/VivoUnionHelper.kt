package com.welderex.plugin.vivo.util

import android.app.Activity
import android.content.Context
import com.vivo.unionsdk.open.VivoPayCallback
import com.vivo.unionsdk.open.VivoPayInfo
import com.vivo.unionsdk.open.VivoUnionSDK

/**
 * The app's door to the vivo union SDK.
 */
object VivoUnionHelper {
    fun initSdk(context: Context) {
        VivoUnionSDK.initSdk(context)
    }

    /**
     * Pays [info] in [payMode] (1 WeChat, 2 Alipay); the callback gets the result code (0 paid,
     * -1 cancelled) and the order it is about.
     */
    fun payNowV2(activity: Activity, info: VivoPayInfo, callback: VivoPayCallback, payMode: Int) {
        VivoUnionSDK.payNowV2(activity, info, callback, payMode)
    }

    /**
     * Tells vivo that the paid order [transNo] was delivered; nothing to tell without one.
     */
    fun reportOrderComplete(transNo: String?, isSdkNotify: Boolean) {
        if (!transNo.isNullOrEmpty()) VivoUnionSDK.reportOrderComplete(listOf(transNo), isSdkNotify)
    }
}
