// Stand-in for the app's native key and id provider (a JNI library with no JVM build). It decodes
// nothing: each value comes from a setting (a system property of the host), empty when unset.
package com.welderex.framework.repo.config

object AppNativeApi {
    /**
     * The key that encrypts the account backup: setting "welderex.native.key".
     */
    fun h(): String = System.getProperty("welderex.native.key").orEmpty()

    /**
     * The vendor app id of an app type: setting "welderex.native.appid.<atypeId>".
     */
    fun e(atypeId: Int): String = System.getProperty("welderex.native.appid.$atypeId").orEmpty()
}
