/*
 * Tells whether a package is installed: getPackageInfo succeeding means yes, NameNotFoundException
 * means no.
 */
package com.welderex.framework.api

import android.content.pm.PackageManager
import com.welderex.framework.base.AppBaseApplication

object WelderexAppMarketApi {
    fun isOtherAppInstalled(pkg: String): Boolean = try {
        AppBaseApplication.instance().packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
