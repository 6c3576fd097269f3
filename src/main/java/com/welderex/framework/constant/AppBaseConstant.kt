package com.welderex.framework.constant

import com.welderex.framework.base.AppBaseApplication

object AppBaseConstant {
    /**
     * The broadcast action that tells the app the user logged in or out (extra "user_is_login").
     */
    fun userLoginAction(): String = AppBaseApplication.instance().packageName + ".action.USER_LOGIN"
}
