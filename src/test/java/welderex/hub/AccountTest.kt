/*
 * Robolectric tests check the account session helpers and the account validator. Session tests
 * save accounts, write encrypted backups under a key passed as a system property, and clear the
 * in-memory account cache so the next read goes back to storage. reset() clears the cache and the
 * property after each test so no state carries over. Validator tests cover the mask and format
 * rules and the check methods, run on a UserAccountCancellationActivity. A failing check there
 * adds a bottom-aligned TextView holding its message to the window's decor view.
 */
package welderex.hub

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.welderex.framework.constant.AppBaseConstant
import com.welderex.framework.repo.db.pojo.AppAccountInfo
import com.welderex.policy.ui.UserAccountCancellationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import welderex.hub.AccountHelper.AccountSession as S
import welderex.hub.AccountValidator.Companion as V

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @After
    fun reset() {
        // Clears the cached account so the next test reads from storage.
        AppStore.accountCache().setAccountInfo(null)
        System.clearProperty("welderex.native.key")
    }

    @Test
    fun savedAccountComesBackAndQuitLogsOutWithBroadcast() {
        // Both accounts are kept by uid, and the stored account is the last one saved.
        S.saveAccount(AppAccountInfo("9", null))
        S.saveAccount(AppAccountInfo("42", "tok"))
        assertEquals("tok", S.getAccountByUid("42")?.auth)
        assertNull(S.getAccountByUid("9")!!.auth)
        assertEquals("42", S.getStoredAccount()?.uid)
        assertTrue(S.isLoggedIn())
        assertEquals("42" to "tok", S.getUid() to S.getAuth())

        val got = mutableListOf<Intent>()
        // Registers a non-exported receiver for the login action to catch the broadcast sent on
        // quit.
        RuntimeEnvironment.getApplication().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { got += i }
        }, IntentFilter(AppBaseConstant.userLoginAction()), Context.RECEIVER_NOT_EXPORTED)
        // Quitting sends one broadcast with user_is_login false and keeps the stored account, with
        // its auth replaced by "-1".
        S.quitCurrentAccount()
        ShadowLooper.idleMainLooper()

        assertFalse(got.single().getBooleanExtra("user_is_login", true))
        assertFalse(S.isLoggedIn())
        assertEquals("-1", S.getStoredAccount()?.auth)

        // an account with its encrypted backup stays logged out after quitting, on the next start too
        S.saveEncryptedAccount("42", "tok")
        // With a backup for 42 present, clearing the cache after the quit still reads uid 42 with
        // auth "-1".
        S.saveAccount(AppAccountInfo("42", "tok"))
        AppStore.accountCache().setAccountInfo(null)
        S.quitCurrentAccount()
        assertFalse(S.isLoggedIn())
        AppStore.accountCache().setAccountInfo(null)
        assertEquals("42" to "-1", S.getUid() to S.getAuth())
    }

    @Test
    fun backupRestoresPlaceholdersUntilResetOrKeyChanges() {
        // The backup is written under k1. The plain account saved after it has auth "-1", and uid
        // and auth reads return the backup's 7 and secret instead.
        System.setProperty("welderex.native.key", "k1")
        S.saveEncryptedAccount("7", "secret")
        S.saveAccount(AppAccountInfo("5", "-1"))
        assertEquals("7" to "secret", S.getUid() to S.getAuth())
        // isLoggedInWith(null) is true while the backup supplies the auth.
        assertTrue(S.isLoggedInWith(null))

        // the backup is only readable with the key that wrote it
        System.setProperty("welderex.native.key", "k2")
        // Under k2, after the cache is cleared, the account info read back has a null uid.
        AppStore.accountCache().setAccountInfo(null)
        assertNull(S.getAccountInfo()!!.uid)

        // With a null auth in the backup, reads fall back to the plain account 5 / "-1", which is
        // not logged in.
        S.saveEncryptedAccount("7", null)
        AppStore.accountCache().setAccountInfo(null)
        assertEquals("5" to "-1", S.getUid() to S.getAuth())
        assertFalse(S.isLoggedIn())
    }

    @Test
    fun masksAndFormatRules() {
        // Longer emails keep three characters at each end around "****", while a short one keeps
        // its whole domain. Mobiles keep the first three and last four digits, or only the first
        // three when shorter.
        assertEquals("abc****com", V.maskEmail("abcdef@x.com"))
        assertEquals("ab****@c.de", V.maskEmail("ab@c.de"))
        assertEquals("138****1234", V.maskMobile("13800001234"))
        assertEquals("123****", V.maskMobile("12345"))
        assertEquals("138****1234", V.maskUsername("13800001234"))
        assertEquals("123****", V.maskUsername("12345"))
        assertEquals("ab****@c.de", V.maskUsername("ab@c.de"))
        // maskUsername picks a mask by the input's form and leaves other text such as "a-b"
        // unchanged; "x1" also passes through maskMobile unchanged.
        assertEquals("a-b", V.maskUsername("a-b"))
        assertEquals("x1", V.maskMobile("x1"))
        assertTrue(V.isEmail("a.b@mail.example.cn") && !V.isEmail("a@b") && !V.isEmail("a b@c.de"))
        assertTrue(V.isDigits("0123") && !V.isDigits("1a"))
        assertTrue(V.isDigitsOrDash("12-3") && !V.isDigitsOrDash("1_2") && !V.isDigitsOrDash(null))
        assertTrue(V.isAlphanumeric("aB3") && !V.isAlphanumeric("a_3"))
    }

    private val screen by lazy { Robolectric.buildActivity(UserAccountCancellationActivity::class.java).setup().get() }

    /** Runs [check], which must fail showing [resId] at the foot of the window (0: showing nothing). */
    private fun fails(resId: Int, check: () -> Boolean): String? {
        // Counts the decor children beforehand, so a message bar, if any, is the child added at
        // that index.
        val root = screen.window.decorView as ViewGroup
        val before = root.childCount
        assertFalse(check())
        // resId 0 asserts that no child was added and returns null.
        if (resId == 0) return assertEquals(before, root.childCount).let { null }
        val bar = root.getChildAt(before) as TextView
        assertEquals(screen.getString(resId), bar.text.toString())
        assertEquals(Gravity.BOTTOM, (bar.layoutParams as FrameLayout.LayoutParams).gravity)
        return bar.text.toString()
    }

    @Test
    fun screenChecksShowTheirMessage() {
        assertEquals("请输入正确的邮箱地址", fails(R.string.A3204) { V.checkAccount(screen, "abc") })
        // Every input here passes, so no bar appears; the chain is negated because fails()
        // requires a false result.
        fails(0) {
            !(V.checkAccount(screen, "abc@def.com") && V.checkPassword(screen, "x y", false) &&
                V.checkLoginAccount(screen, "x", true) && V.checkPhoneNumber(screen, "13800001234") &&
                V.checkPasswordConfirm(screen, "abc123", "abc123") && V.checkUserName(screen, "张三四五") &&
                V.checkVerifyCode(screen, "1234") && V.checkVerifyCode(screen, "123456"))
        }
    }

    @Test
    fun eachRuleShowsItsMessageOnce() {
        // An empty account, a null user name and a null context each make the check return false
        // without adding a bar.
        fails(0) { V.checkAccount(screen, "") || V.checkUserName(screen, null) || V.checkPassword(null, "abc123", true) }
        fails(R.string.A3249) { V.checkAccount(screen, " ") }
        fails(R.string.A3251) { V.checkPassword(screen, " ", false) }
        // "abc" fails with the flag true; the underscore password in checkPasswordConfirm fails
        // with the same message.
        fails(R.string.A3227) { V.checkPassword(screen, "abc", true) }
        fails(R.string.A3264) { V.checkLoginAccount(screen, " ", true) }
        fails(R.string.A3131) { V.checkLoginAccount(screen, " ", false) }
        fails(R.string.A3237) { V.checkPhoneNumber(screen, "") }
        fails(R.string.A3218) { V.checkPhoneNumber(screen, "1380000123") }
        fails(R.string.A1469) { V.checkPasswordConfirm(screen, " ", "") }
        fails(R.string.A3227) { V.checkPasswordConfirm(screen, "abc_123", "abc_123") }
        fails(R.string.A3299) { V.checkPasswordConfirm(screen, "abc123", " ") }
        fails(R.string.A3307) { V.checkPasswordConfirm(screen, "abc123", "abc124") }
        fails(R.string.A3271) { V.checkUserName(screen, " ") }
        fails(R.string.A3272) { V.checkUserName(screen, "12-3") }
        fails(R.string.A3273) { V.checkUserName(screen, "a@b") }
        // Five characters fail, while the four-character name above passes.
        fails(R.string.A3270) { V.checkUserName(screen, "张三四五六") }
        fails(R.string.A3329) { V.checkVerifyCode(screen, null) }
        // A five-digit code fails, while four and six digits pass.
        fails(R.string.A3286) { V.checkVerifyCode(screen, "12345") }
    }
}
