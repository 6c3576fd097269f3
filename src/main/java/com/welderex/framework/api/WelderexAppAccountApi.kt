package com.welderex.framework.api

import com.welderex.framework.repo.db.pojo.AppAccountInfo
import welderex.hub.AccountRepository
import welderex.hub.AppStore

object WelderexAppAccountApi {
    /**
     * Keeps the account in the store and in the cache; null saves nothing.
     */
    fun saveUserInfo(info: AppAccountInfo?) {
        info ?: return
        AccountRepository.saveAccount(info)
        AppStore.accountCache().setAccountInfo(info)
    }
}
