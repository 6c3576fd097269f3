package welderex.hub

import android.content.Context
import com.welderex.framework.base.AppBaseApplication
import com.welderex.framework.repo.db.pojo.AppAccountInfo
import org.json.JSONObject

/**
 * The accounts kept on the device, in the app's "welderex_accounts" settings: each by its uid,
 * and which one is current.
 */
object AccountRepository {
    private const val CURRENT = "current_uid"

    private val prefs get() = AppBaseApplication.instance().getSharedPreferences("welderex_accounts", Context.MODE_PRIVATE)

    /**
     * The current account, or one holding the placeholders when there is none.
     */
    fun getAccountInfo(): AppAccountInfo = getStoredAccount() ?: AppAccountInfo()

    fun getStoredAccount(): AppAccountInfo? = prefs.getString(CURRENT, null)?.let { getAccountByUid(it) }

    fun getAccountByUid(uid: String): AppAccountInfo? = prefs.getString("account_$uid", null)?.let {
        val json = JSONObject(it)
        AppAccountInfo(json.optString("uid"), json.optString("auth", null))
    }

    /**
     * Keeps the account under its uid and makes it the current one; null keeps nothing.
     */
    fun saveAccount(info: AppAccountInfo?) {
        val uid = info?.uid ?: return
        prefs.edit()
            .putString("account_$uid", JSONObject().put("uid", uid).put("auth", info.auth).toString())
            .putString(CURRENT, uid)
            .apply()
    }
}
