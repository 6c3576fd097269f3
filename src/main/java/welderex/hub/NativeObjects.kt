package welderex.hub

import com.welderex.framework.api.WelderexAppJsonApi

/**
 * Reads this JSON text into a [clazz] through the app's Moshi; malformed text throws.
 */
fun <T> String.toNativeObject(clazz: Class<T>): T? = WelderexAppJsonApi.moshi.adapter(clazz).fromJson(this)
