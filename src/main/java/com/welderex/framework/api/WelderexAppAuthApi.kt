package com.welderex.framework.api

import android.content.Context
import com.welderex.framework.base.AppBaseApplication

/**
 * The licence check of paid grants: a grant counts only when the server said the user holds it.
 */
object WelderexAppAuthApi {
    private val store get() = AppBaseApplication.instance().getSharedPreferences("welderex_auth", Context.MODE_PRIVATE)

    internal fun keep(grant: String, held: Boolean) {
        store.edit().putBoolean(grant, held).apply()
    }

    /**
     * Whether the user holds [grant], as the server last answered; with [refresh] the server is
     * asked first (not on the main thread).
     */
    fun isAuthorize(grant: String?, refresh: Boolean): Boolean {
        if (grant.isNullOrEmpty()) return false
        if (refresh) WelderexAppRequestApi.auth(grant)
        return store.getBoolean(grant, false)
    }
}
