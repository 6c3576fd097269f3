package com.welderex.framework.api

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.welderex.framework.base.AppBaseApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * What the app knows of itself and the device it runs on. Values kept by the app live in its
 * "welderex_env" settings.
 */
object WelderexAppEnvApi {

    internal val settings: SharedPreferences
        get() = AppBaseApplication.instance().getSharedPreferences("welderex_env", Context.MODE_PRIVATE)

    /**
     * The app type this build serves.
     */
    val atypeId: Int get() = settings.getInt("atype_id", 1)

    val serverTag: String? get() = settings.getString("server_tag", "")

    /**
     * This installation's id, made once and kept.
     */
    val clientId: String
        get() = settings.getString("client_id", null)
            ?: UUID.randomUUID().toString().also { settings.edit().putString("client_id", it).apply() }

    val version: String
        get() = AppBaseApplication.instance().let {
            it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: ""
        }

    val channel: String get() = settings.getString("channel", "official")!!

    /**
     * The server's clock in milliseconds: this device's clock moved by the offset of the last
     * server answer.
     */
    val servertime: Long get() = System.currentTimeMillis() + settings.getLong("server_time_offset", 0)

    internal fun onServerTime(serverTimeSec: Long) {
        settings.edit().putLong("server_time_offset", serverTimeSec * 1000 - System.currentTimeMillis()).apply()
    }

    /**
     * Whether the user has agreed to the privacy policy; nothing is sent to the server before.
     */
    var isAgreeWelderexProtocol: Boolean
        get() = settings.getBoolean("agree_protocol", false)
        set(value) = settings.edit().putBoolean("agree_protocol", value).apply()

    /**
     * Learning devices are sold through the "edu" channel.
     */
    fun isEducationalDevices(): Boolean = channel == "edu"

    fun isShangdi(): Boolean = settings.getBoolean("shangdi", false)

    fun getAppLexiconType(): Int = settings.getInt("lexicon_type", 0)

    fun isSupportHuaweiHms(): Boolean = Build.MANUFACTURER.equals("HUAWEI", true)

    fun isSupportVivoHms(): Boolean = Build.MANUFACTURER.equals("vivo", true)

    fun isSupportHonorHms(): Boolean = Build.MANUFACTURER.equals("HONOR", true)

    /**
     * Orders of the goods mall are numbered with an "M" in front.
     */
    fun isWelderexMallOrder(orderNo: String?): Boolean = orderNo?.startsWith("M") == true

    /**
     * The member type a product grants: the part of the product id before its last "_" (e.g.
     * "vip_month" and "vip_year" both give "vip"); null for no product.
     */
    fun resolveDtypeByProductId(productId: String?): String? = productId?.substringBeforeLast('_')

    fun getDateFormat(timeMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))
}
