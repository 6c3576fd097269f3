/*
 * Robolectric tests of account cancellation and of the policy agreement dialog. Cancellation is
 * reached from MainActivity or started directly. confirmDialog opens its confirm dialog, tap sends
 * real touches through that dialog's window, and assertWindow checks the window's size and dim.
 * The tests check the loading state, the logout and result codes, and the link spans and size of
 * the agreement dialog on normal and large screens.
 */
package cn.telleto.android.digitize

import android.app.Activity
import android.content.pm.PackageManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import cn.telleto.android.digitize.activity.MainActivity
import com.welderex.framework.api.WelderexAppAccountApi
import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.framework.api.WelderexAppUiApi
import com.welderex.framework.repo.db.pojo.AppAccountInfo
import com.welderex.framework.repo.network.constant.AppUrlConstant
import com.welderex.policy.api.WelderexUserPolicyApi
import com.welderex.policy.ui.UserAccountCancellationActivity
import com.welderex.policy.ui.UserAccountCancellationConfirmDialog
import com.welderex.policy.ui.UserPolicyAgreeDialog
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import welderex.hub.AccountHelper
import welderex.hub.AppStore
import welderex.hub.R

@RunWith(RobolectricTestRunner::class)
class AccountAndPolicyTest {
    /**
     * These are getters, so each use reads the current application and its metrics.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val metrics get() = app.resources.displayMetrics

    @After
    fun forgetAccount() {
        // @After runs even when a test fails, so a saved account cannot leak into the next test.
        AppStore.accountCache().setAccountInfo(null)
        // Tests set or check this listener, so it is cleared here as well.
        WelderexUserPolicyApi.onWelderexAccountCancellationListener = null
    }

    private fun confirmDialog(screen: Activity): UserAccountCancellationConfirmDialog {
        // Clicking the cancel-account button adds the confirm dialog as a fragment. Idling the
        // looper lets that transaction commit, and single() fails unless exactly one fragment is
        // shown.
        screen.findViewById<View>(R.id.btn_cancel_account).performClick()
        ShadowLooper.idleMainLooper()
        return (screen as UserAccountCancellationActivity).supportFragmentManager.fragments.single() as UserAccountCancellationConfirmDialog
    }

    /** A finger's tap on the dialog's window where the view [id] is shown. */
    private fun tap(dialog: UserAccountCancellationConfirmDialog, id: Int) {
        // Unlike performClick, these touches go through the window's own dispatch, so anything
        // that covers the view, such as a visible loading layout, can take them.
        val view = dialog.getContentView().findViewById<View>(id)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // The touch lands at the view's centre in window coordinates. For a view at (100, 400)
            // that is 200 by 80 px, the touch is at (200, 440).
            val event = MotionEvent.obtain(0, 0, it, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
            dialog.dialog!!.window!!.decorView.dispatchTouchEvent(event)
        }
        // Idling the looper runs any click handling the touches posted.
        ShadowLooper.idleMainLooper()
    }

    private fun assertWindow(dialog: androidx.fragment.app.DialogFragment, width: Int, height: Int, dim: Float) {
        // The attributes hold the size the dialog asked for, so WRAP_CONTENT and MATCH_PARENT show
        // up as their constants -2 and -1, not as measured pixels.
        val attrs = dialog.dialog!!.window!!.attributes
        assertEquals(listOf(width, height), listOf(attrs.width, attrs.height))
        // A delta of 0 means the dim must match exactly.
        assertEquals(dim, attrs.dimAmount, 0f)
    }

    @Test
    fun confirmedCancellationLogsOutAndShowsTheCompletion() {
        // The backend's feedbacks list is counted below to prove exactly one request was sent.
        val server = TestBackend.agreed()
        WelderexAppAccountApi.saveUserInfo(AppAccountInfo("42", "token"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btn_account_cancellation).performClick()
        // The screen must be started for a result. A plain startActivity shows up here with
        // requestCode -1.
        val opened = shadowOf(main).nextStartedActivityForResult
        assertEquals(UserAccountCancellationActivity::class.java.name, opened.intent.component?.className)
        assertNotEquals(-1, opened.requestCode)
        // The screen is built with the intent MainActivity sent, so it gets the same extras.
        val controller = Robolectric.buildActivity(UserAccountCancellationActivity::class.java, opened.intent).setup()
        val screen = controller.get()
        val dialog = confirmDialog(screen)
        // On a normal screen the dialog is 24dp narrower than the screen, wraps its height and
        // dims the screen behind it at 0.7.
        assertWindow(dialog, metrics.widthPixels - WelderexAppUiApi.dip2px(24f), ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f)

        // The count is taken before the click, so the later check sees only this request.
        val sentBefore = server.feedbacks().size
        synchronized(server) { // the server answers once the test lets go of it
            // Confirming shows the loading layout and makes the dialog non-cancelable while the
            // request is pending.
            dialog.getContentView().findViewById<View>(R.id.confirm_button).performClick()
            assertEquals(View.VISIBLE, dialog.getContentView().findViewById<View>(R.id.loading_layout).visibility)
            assertFalse(dialog.isCancelable)
            ShadowLooper.idleMainLooper()
            // While the request is pending, real taps on both buttons must leave the dialog open.
            listOf(R.id.confirm_button, R.id.cancel_button).forEach { tap(dialog, it) }
            assertTrue(dialog.isAdded)
        }
        // Once the lock is released, this waits for the dialog to be dismissed after the answer.
        TestBackend.waitUntil { !dialog.isAdded }
        assertEquals(sentBefore + 1, server.feedbacks().size)
        val sent = server.feedbacks().last()
        assertEquals(app.getString(R.string.account_cancellation_feedback), sent.getString("content"))
        // The time is sent in seconds and must lie within 5 s of now. For example, at 1000123 ms
        // "now" is 1000.123 s, so a time of 1002 passes and 1006 fails.
        assertEquals(System.currentTimeMillis() / 1000.0, sent.getLong("time").toDouble(), 5.0)
        // After the logout the stored auth reads "-1".
        assertEquals("-1", AccountHelper.getAuth())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layout_content).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_complete).visibility)
        // The caller receives RESULT_OK, while the screen switches to its completion layout.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // After destroy, no cancellation listener may remain registered.
        controller.destroy()
        assertNull(WelderexUserPolicyApi.onWelderexAccountCancellationListener)
    }

    @Test
    fun unansweredCancellationOnAWatchIsUndoneAndTold() {
        TestBackend.agreed()
        // With the watch feature set, the confirm dialog is expected to fill the screen.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WATCH, true)
        var told = false
        // This listener records whether the app was told of a cancellation. A request that fails
        // must not tell it.
        WelderexUserPolicyApi.onWelderexAccountCancellationListener =
            object : WelderexUserPolicyApi.OnWelderexAccountCancellationListener {
                override fun onAccountCancellation() { told = true }
            }
        val screen = Robolectric.buildActivity(UserAccountCancellationActivity::class.java).setup().get()
        val dialog = confirmDialog(screen)
        // On a watch the dialog's height is MATCH_PARENT and its dim is 1.
        assertWindow(dialog, metrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT, 1f)

        // The block waits for the failure toast before it ends, so the request fails while the
        // backend cannot be reached.
        TestBackend.unreachable {
            dialog.getContentView().findViewById<View>(R.id.confirm_button).performClick()
            TestBackend.waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.account_cancellation_failed) }
        }
        assertFalse(told)
        // After the failure the loading layout is hidden again and the dialog can be cancelled.
        assertEquals(View.GONE, dialog.getContentView().findViewById<View>(R.id.loading_layout).visibility)
        assertTrue(dialog.isCancelable)
        dialog.getContentView().findViewById<View>(R.id.cancel_button).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isAdded)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_content).visibility)
        // Backing out of the dialog leaves the screen's content visible and its result
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        screen.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun agreementLinksOpenTheTermsAndDisagreeClosesTheApp() {
        // No agreement is stored in this test, so MainActivity shows the agreement dialog as its
        // only fragment.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val dialog = main.supportFragmentManager.fragments.single() as UserPolicyAgreeDialog
        // The width is the shorter screen side and the height is four fifths of the screen height,
        // in integer arithmetic. For 1080 by 1920 px the window is 1080 by 1536.
        assertWindow(dialog, minOf(metrics.widthPixels, metrics.heightPixels), metrics.heightPixels * 4 / 5, 0.7f)
        val text = dialog.binding.tvContent.text as Spanned
        assertTrue(text.startsWith("欢迎使用“数字化词典”！") && text.contains("用户基本信息\n●手机号码"))
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        // ranges maps each span to the text it covers.
        val ranges = { spans: Array<out Any> -> spans.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) } }
        // Only the two bracketed titles are clickable, and the underline spans cover exactly the
        // same text.
        assertEquals(listOf("《用户协议》", "《隐私政策》"), ranges(links))
        assertEquals(ranges(links), ranges(text.getSpans(0, text.length, UnderlineSpan::class.java)))
        // zip pairs the first link with the terms URL and the second with the privacy URL. Each
        // click must start a view of that URL.
        links.zip(listOf(AppUrlConstant.termsUrl(), AppUrlConstant.privacyUrl())).forEach { (link, url) ->
            link.onClick(dialog.binding.tvContent)
            assertEquals(url, shadowOf(main).nextStartedActivity.dataString)
        }

        // Disagreeing finishes the activity and leaves the agreement unrecorded.
        dialog.binding.btnDisagree.performClick()
        assertTrue(main.isFinishing)
        assertFalse(WelderexAppEnvApi.isAgreeWelderexProtocol)
    }

    @Test
    @Config(qualifiers = "w1600dp-h2560dp")
    fun agreementOnALargeScreenIsCappedAndShowsItsTitle() {
        TestBackend.agreed()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = UserPolicyAgreeDialog.newInstance("小词典")
        dialog.show(main.supportFragmentManager, null)
        ShadowLooper.idleMainLooper()
        // At a density of 1 the screen is 1600 by 2560 px. The width is held at 1200 below the
        // shorter side, while 2048 is still four fifths of 2560.
        assertWindow(dialog, 1200, 2048, 0.7f)
        // The title passed to newInstance takes the place of the app name in the opening line.
        assertTrue(dialog.binding.tvContent.text.startsWith("欢迎使用“小词典”！"))
    }
}
