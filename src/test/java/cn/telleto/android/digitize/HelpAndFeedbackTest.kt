/*
 * Robolectric tests of the help and feedback screens, each run after TestBackend.agreed(). They
 * open each entry of the help screen and check the new-reply badge and the contact-us and
 * customer-service dialogs. They also check copying complaint contacts to the clipboard and
 * sending feedback through the test backend, including while it cannot be reached.
 */
package cn.telleto.android.digitize

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import cn.telleto.android.digitize.activity.MainActivity
import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.framework.api.WelderexAppUiApi
import com.welderex.framework.repo.network.constant.AppUrlConstant
import com.welderex.policy.ui.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import welderex.hub.R

@RunWith(RobolectricTestRunner::class)
class HelpAndFeedbackTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = TestBackend.server

    @Before
    fun agree() {
        TestBackend.agreed()
    }

    /**
     * The looper is idled first, so a toast posted to the main thread is shown before it is read.
     */
    private fun toast(): String? = ShadowLooper.idleMainLooper().let { ShadowToast.getTextOfLatestToast() }

    /**
     * With no clip the safe calls yield null and toString turns that into "null", which fails any
     * real comparison.
     */
    private fun clip() = app.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text.toString()

    private fun help() = Robolectric.buildActivity(HelpAndFeedbackActivity::class.java).setup()

    /**
     * Each call builds a fresh help screen, so a setting changed in between takes effect.
     */
    private fun contactUs(): ContactUsDialog {
        val activity = help().get()
        activity.getBinding().layoutContactUs.performClick()
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.fragments.filterIsInstance<ContactUsDialog>().single()
    }

    @Test
    fun helpScreenOpensItsPartsAndShowsTheBadgeOnlyWithNewReplies() {
        // A reply is added for this installation's client id, so the badge is expected to appear.
        server.addReply(WelderexAppEnvApi.clientId)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btn_help_feedback).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(HelpAndFeedbackActivity::class.java.name, opened.component?.className)
        val controller = Robolectric.buildActivity(HelpAndFeedbackActivity::class.java, opened).setup()
        val activity = controller.get()
        val badge = activity.getBinding().ivNewFeedback
        // The badge appears asynchronously, so the test polls for it.
        TestBackend.waitUntil { badge.visibility == View.VISIBLE }
        // Another installation has no replies: the next resume hides the badge again.
        app.getSharedPreferences("welderex_env", Context.MODE_PRIVATE).edit().putString("client_id", "other").commit()
        // Pausing and resuming makes the screen check for replies again, now under the other
        // client id.
        controller.pause().resume()
        TestBackend.waitUntil { badge.visibility == View.GONE }

        // The shadow hands out started activities in order, one per call.
        val started = shadowOf(activity)
        activity.getBinding().layoutCommonQuestion.performClick()
        val page = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The help URL is built from the app's atype id.
        assertEquals(AppUrlConstant.helpUrl(WelderexAppEnvApi.atypeId.toString()), page.dataString)
        activity.getBinding().layoutFeedback.performClick()
        assertEquals(UserFeedBackActivity::class.java.name, started.nextStartedActivity.component?.className)
        // By this point exactly two Statistics events are logged, app_409 and then app_408, which
        // the clicks on common questions and on feedback are expected to send.
        assertEquals(listOf("event=app_409", "event=app_408"), ShadowLog.getLogsForTag("Statistics").map { it.msg })
        activity.getBinding().layoutComplaint.performClick()
        assertEquals(UserComplaintActivity::class.java.name, started.nextStartedActivity.component?.className)
        activity.getBinding().layoutContactUs.performClick()
        ShadowLooper.idleMainLooper()
        // Contact-us opens its dialog as the only fragment, not a new activity.
        assertTrue(activity.supportFragmentManager.fragments.single() is ContactUsDialog)
        activity.getBinding().ivBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun contactUsCopiesTheWeixinIdExceptOnEducationalDevicesAndCloses() {
        val dialog = contactUs()
        val window = dialog.dialog!!.window!!.attributes
        val metrics = app.resources.displayMetrics
        // The width is the shorter side minus 24dp. At 1080 by 1920 px, where dip2px(24f) gives
        // 72, the width is 1008.
        assertEquals(minOf(metrics.widthPixels, metrics.heightPixels) - WelderexAppUiApi.dip2px(24f), window.width)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, window.height)
        assertEquals(0.7f, window.dimAmount, 0f)
        // Copying puts the account text on the clipboard and toasts a confirmation.
        dialog.getBinding().tvSaveWeixinCode.performClick()
        assertEquals(app.getString(R.string.contact_us_weixin_account), clip())
        assertEquals(app.getString(R.string.contact_us_weixin_copied), toast())
        dialog.getBinding().btnClose.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isAdded)

        // With channel "edu" stored, a new contact-us dialog hides the copy line.
        app.getSharedPreferences("welderex_env", Context.MODE_PRIVATE).edit().putString("channel", "edu").commit()
        assertEquals(View.GONE, contactUs().getBinding().tvSaveWeixinCode.visibility)
    }

    @Test
    fun customerServiceLineSwapsContactUsForTheCustomerServiceDialog() {
        val contact = contactUs()
        // The fragment manager is taken before the click, because a fragment that has been removed
        // no longer has a parent manager to return.
        val fragments = contact.parentFragmentManager
        val line = contact.getBinding().tvContactCustomerService
        // The label is checked as literal text, not through a resource.
        assertEquals("联系在线客服", line.text.toString())
        line.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(contact.isAdded)
        // The customer-service dialog replaces contact-us in the same manager and is actually
        // showing.
        val service = fragments.fragments.single() as ContactCustomerServiceDialog
        assertTrue(service.dialog!!.isShowing)
        service.getBinding().btnClose.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(service.isAdded)
    }

    @Test
    fun complaintCopiesPhoneWithoutDashesAndEmail() {
        val activity = Robolectric.buildActivity(UserComplaintActivity::class.java).setup().get()
        val copied = app.getString(R.string.copied_to_clipboard)
        // A long press copies the phone digits with the dashes removed.
        activity.getBinding().phoneText.performLongClick()
        assertEquals("4000000000", clip())
        assertEquals(copied, toast())
        // The reset keeps the next assertion from passing on the first toast.
        ShadowToast.reset()
        activity.getBinding().emailText.performLongClick()
        assertEquals("complaint@example.com", clip())
        assertEquals(copied, toast())
        activity.getBinding().backView.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun feedbackRefusesEmptyTextSendsTheRestAndTellsTheAnswer() {
        val activity = Robolectric.buildActivity(UserFeedBackActivity::class.java).setup().get()
        val text = activity.findViewById<EditText>(R.id.et_feedback)
        val submit = activity.findViewById<View>(R.id.btn_submit)
        val before = server.feedbacks().size
        // Empty text is refused with a toast and sends nothing.
        submit.performClick()
        assertEquals(app.getString(R.string.feedback_empty), toast())

        text.setText("查词太慢")
        // While the backend is unreachable, the failure toast appears, the screen stays open and
        // nothing is recorded.
        TestBackend.unreachable {
            submit.performClick()
            TestBackend.waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_failed) }
        }
        assertFalse(activity.isFinishing)
        assertEquals(before, server.feedbacks().size)

        // Outside the block the same text is sent, the screen finishes and the success toast
        // follows.
        submit.performClick()
        TestBackend.waitUntil { activity.isFinishing }
        assertEquals("查词太慢", server.feedbacks().last().getString("content"))
        assertEquals(app.getString(R.string.feedback_success), toast())
    }
}
