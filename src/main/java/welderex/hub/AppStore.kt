/*
 * Keeps the signed-in account and the WeChat API in memory for the running process. Nothing here
 * is written to storage, so the account is null again after each process start until it is set.
 */
package welderex.hub

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welderex.framework.base.AppBaseApplication
import com.welderex.framework.repo.db.pojo.AppAccountInfo

/**
 * What the app holds in memory while it runs: the signed-in account and the WeChat API.
 */
object AppStore {
    private val accountCache = AccountCache()

    fun accountCache(): AccountCache = accountCache

    fun getInstance(): AppStore = this

    /**
     * Created on the first getWxApi call with the application context and no app id; lazy's
     * default locking makes that happen only once across threads.
     */
    private val wxApiLazy = lazy { WXAPIFactory.createWXAPI(AppBaseApplication.instance(), null) }

    fun getWxApi(): IWXAPI? = wxApiLazy.value

    class AccountCache {
        /**
         * Volatile, so an account set on one thread is seen by reads on other threads.
         */
        @Volatile
        private var accountInfo: AppAccountInfo? = null

        fun getAccountInfo(): AppAccountInfo? = accountInfo

        fun setAccountInfo(info: AppAccountInfo?) {
            accountInfo = info
        }
    }
}
