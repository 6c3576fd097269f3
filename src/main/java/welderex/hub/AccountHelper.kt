/*
 * Resolves the current account and its login state from three sources in turn: the cache from
 * AppStore.accountCache(), AccountRepository, and a backup of uid and auth. The backup is written
 * through FlagDelegate.store and read back through FlagDelegate property delegates. Backup values
 * go through WelderexLogApi.encrypt before storing and decrypt after reading, both with
 * AppNativeApi.h(). The defaults are stored unencrypted and are read as "no backup".
 * getAccountInfo fills the cache on a miss, so every getter and login check here goes through that
 * cache.
 */
package welderex.hub

import android.content.Intent
import com.welderex.framework.api.WelderexAppAccountApi
import com.welderex.framework.base.AppBaseApplication
import com.welderex.framework.constant.AppBaseConstant
import com.welderex.framework.repo.config.AppNativeApi
import com.welderex.framework.repo.db.pojo.AppAccountInfo
import com.welderex.log.api.WelderexLogApi

/**
 * 账户管理工具
 *
 * 核心设计：
 * 1. 优先读取缓存，缓存未命中再委托给 AccountRepository 读取
 * 2. uid、auth 另存一份加密备份，通过 FlagDelegate（Kotlin by 委托）读写
 */
class AccountHelper {
    companion object AccountSession {
        private val tag by lazy { AccountHelper::class.java.simpleName }

        // 备份 Key
        private const val FLAG_UID = "00001"
        private const val FLAG_AUTH = "00002"

        // 默认值
        private const val DEFAULT_UID = "0"
        /**
         * These sentinels are shared by every check in this class: uid "0" or auth "-1" means no
         * account, both in AppAccountInfo fields and in the backup.
         */
        private const val DEFAULT_AUTH = "-1"

        /**
         * 保存加密的账户信息（uid、auth）备份
         * 参数无效时写入默认值
         */
        fun saveEncryptedAccount(uid: String?, auth: String?) {
            // If either value is missing or already a default, both entries are reset to defaults,
            // so a half-valid pair is never kept. quitCurrentAccount clears the backup by passing
            // the default auth.
            if (uid.isNullOrEmpty() || uid == DEFAULT_UID || auth.isNullOrEmpty() || auth == DEFAULT_AUTH) {
                val store = FlagDelegate.store
                store[FLAG_UID] = DEFAULT_UID
                store[FLAG_AUTH] = DEFAULT_AUTH
                return
            }
            val store = FlagDelegate.store
            // If encrypt returns null, the entry becomes an empty string. isLoggedIn treats that
            // as no backup, even though it is not the default.
            store[FLAG_UID] = WelderexLogApi.encrypt(uid, AppNativeApi.h()) ?: ""
            store[FLAG_AUTH] = WelderexLogApi.encrypt(auth, AppNativeApi.h()) ?: ""
        }

        /**
         * 获取当前用户信息
         * 优先从缓存读取，缓存不存在时从 AccountRepository 读取，
         * uid 或 auth 为默认值时尝试用加密备份恢复
         */
        fun getAccountInfo(): AppAccountInfo? {
            // The restore from backup below runs only on a cache miss. Once a result is cached,
            // later calls return it without reading the repository or the backup again.
            var accountInfo = AppStore.accountCache().getAccountInfo()
            if (accountInfo == null) {
                accountInfo = AccountRepository.getAccountInfo()
                WelderexLogApi.info(tag, "getuserInfo() uid=${accountInfo.uid}")

                // When either field is a default, each field is replaced from its own backup
                // whenever that backup is not default, whatever the field holds. For example,
                // repository uid "0" and auth "abc" with both backups set give two decrypted
                // fields, and "abc" is overwritten.
                if (accountInfo.uid == DEFAULT_UID || accountInfo.auth == DEFAULT_AUTH) {
                    val backUpUid by FlagDelegate(FLAG_UID, DEFAULT_UID)
                    val backUpAuth by FlagDelegate(FLAG_AUTH, DEFAULT_AUTH)
                    if (backUpUid != DEFAULT_UID) {
                        accountInfo.uid = WelderexLogApi.decrypt(backUpUid, AppNativeApi.h())
                    }
                    if (backUpAuth != DEFAULT_AUTH) {
                        accountInfo.auth = WelderexLogApi.decrypt(backUpAuth, AppNativeApi.h())
                    }
                }
                // The cached object carries any restored values, so those are what later calls
                // see.
                AppStore.accountCache().setAccountInfo(accountInfo)
            }
            return accountInfo
        }

        /**
         * 获取当前用户ID
         * @return 用户ID，默认返回 "0"
         */
        fun getUid(): String {
            return getAccountInfo()?.uid ?: DEFAULT_UID
        }

        /**
         * 获取当前用户的 auth token
         * @return authToken，默认返回 "-1"
         */
        fun getAuth(): String {
            return getAccountInfo()?.auth ?: DEFAULT_AUTH
        }

        /**
         * 判断当前是否已登录
         *
         * 判断逻辑：
         * 1. 检查当前用户信息的 auth token 是否有效
         * 2. 如果没有有效的 auth，则从加密备份读取并判断
         *
         * @return true 表示已登录，false 表示未登录
         */
        fun isLoggedIn(): Boolean {
            val accountInfo = getAccountInfo()
            // 有有效的 auth token，说明已登录
            if (accountInfo != null && !accountInfo.auth.isNullOrEmpty() && accountInfo.auth != DEFAULT_AUTH) {
                return true
            }
            // 从加密备份判断
            val backUpUid by FlagDelegate(FLAG_UID, DEFAULT_UID)
            val backUpAuth by FlagDelegate(FLAG_AUTH, DEFAULT_AUTH)
            // Only presence is tested: the stored strings are compared with the defaults without
            // decrypting them.
            return !backUpUid.isNullOrEmpty()
                    && backUpUid != DEFAULT_UID
                    && !backUpAuth.isNullOrEmpty()
                    && backUpAuth != DEFAULT_AUTH
        }

        /**
         * This is the same test as isLoggedIn, but on a caller-supplied account, so
         * quitCurrentAccount can check the very object it then changes.
         */
        fun isLoggedInWith(accountInfo: AppAccountInfo?): Boolean {
            // 有有效的 auth token，说明已登录
            if (accountInfo != null && !accountInfo.auth.isNullOrEmpty() && accountInfo.auth != DEFAULT_AUTH) {
                return true
            }
            // 从加密备份判断
            val backUpUid by FlagDelegate(FLAG_UID, DEFAULT_UID)
            val backUpAuth by FlagDelegate(FLAG_AUTH, DEFAULT_AUTH)
            return !backUpUid.isNullOrEmpty()
                    && backUpUid != DEFAULT_UID
                    && !backUpAuth.isNullOrEmpty()
                    && backUpAuth != DEFAULT_AUTH
        }

        fun quitCurrentAccount() {
            val accountInfo = getAccountInfo()
            // A null account can still pass here through the backup. In that case the ?. calls
            // change nothing, saveEncryptedAccount(null, null) still resets the backup, and
            // saveUserInfo receives null.
            if (isLoggedInWith(accountInfo)) {
                // Only auth is reset, and uid is left as it is; with the default auth the encrypted
                // backup goes back to its defaults too, so it can no longer log the user in.
                accountInfo?.auth = DEFAULT_AUTH
                saveEncryptedAccount(accountInfo?.uid, accountInfo?.auth)
                WelderexAppAccountApi.saveUserInfo(accountInfo)

                // The broadcast, carrying user_is_login=false, goes out only after the backup and
                // the user info have been saved.
                val userIntent = Intent(AppBaseConstant.userLoginAction())
                userIntent.putExtra("user_is_login", false)
                AppBaseApplication.instance().sendBroadcast(userIntent)
                WelderexLogApi.nLog("app quitCurrentAccount success and notify!")
            }
        }

        fun getStoredAccount(): AppAccountInfo? {
            return AccountRepository.getStoredAccount()
        }

        /**
         * 按 uid 查询账户
         * @param uid 用户ID
         * @return 对应的账户信息，uid 为 null 时返回 null
         */
        fun getAccountByUid(uid: String?): AppAccountInfo? {
            // Only null returns early; an empty uid is still passed on to AccountRepository.
            if (uid == null) return null
            return AccountRepository.getAccountByUid(uid)
        }

        /**
         * 保存用户账户
         */
        fun saveAccount(accountInfo: AppAccountInfo?) {
            AccountRepository.saveAccount(accountInfo)
        }
    }
}
