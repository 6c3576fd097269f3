package com.welderex.framework.repo.db.pojo

/**
 * The signed-in account: "0" and "-1" are the placeholders of no user and no auth.
 */
class AppAccountInfo(var uid: String? = "0", var auth: String? = "-1")
