/*
 * Drives the user info collection screen. Choosing a role sets the subtitle and fills either the
 * grade list or the goal list. Submitting checks what is missing, and once the form is complete it
 * sends the info and opens the main screen. Each test gets a fresh activity from the field
 * initializer, and binding is read from it once. submit waits for the message while asserting the
 * screen stays open, and assertOpensMain checks the started activity and finishing. The second
 * test expects the submit to fail, then covers the activity's view cache and the close button's
 * statistics log.
 */
package cn.telleto.android.digitize

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.telleto.android.digitize.activity.MainActivity
import cn.telleto.android.digitize.init.UserInfoCollectActivity
import cn.telleto.android.digitize.wys_italy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class UserInfoCollectTest {
    /**
     * setup takes the activity through create, start and resume before the test body runs.
     */
    private val activity = Robolectric.buildActivity(UserInfoCollectActivity::class.java).setup().get()
    private val binding = activity.binding

    private fun idle(ms: Long = 50) = ShadowLooper.idleMainLooper(ms, MILLISECONDS)

    /**
     * !! fails if the row has no laid-out holder, for example when it is off screen.
     */
    private fun item(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView

    /** How many grades and goals are listed. */
    private fun counts() = "${binding.rvUserGrade.adapter!!.itemCount} ${binding.rvUserGoal.adapter!!.itemCount}"

    private fun pick(list: RecyclerView, i: Int) = item(list, i).performClick().also { idle() }

    /** Submits and returns the message shown, the screen staying open. */
    private fun submit(): String? {
        ShadowToast.reset()
        binding.materialButton.performClick()
        TestBackend.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(activity.isFinishing)
        return ShadowToast.getTextOfLatestToast()
    }

    private fun assertOpensMain() {
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pickRoleAndGradeThenSubmit() {
        val server = TestBackend.agreed()
        val sent = server.userInfos().size
        idle()
        // With nothing picked, the missing role is reported first.
        assertEquals(activity.getString(R.string.ui_collect_no_role), submit())

        // Role 1 shows the own-grade title with 6 grades, and submit then asks for a grade.
        pick(binding.rvUserRole, 1)
        assertEquals(activity.getString(R.string.self_grade_title), binding.tvUserRoleSubhint.text)
        assertEquals("6 0", counts())
        assertEquals(activity.getString(R.string.ui_collect_no_grade), submit())

        // Role 0 shows the child-grade title with 12 grades, and submit asks for the child's
        // education.
        pick(binding.rvUserRole, 0)
        assertTrue(item(binding.rvUserRole, 0).isSelected)
        assertEquals(activity.getString(R.string.child_grade_title), binding.tvUserRoleSubhint.text)
        assertEquals("12 0", counts())
        assertEquals(activity.getString(R.string.ui_collect_no_childedu), submit())
        // After 600 ms the screen scrolls down towards the grades (drawing runs the scroller).
        idle(1000)
        // Drawing the window into a 320×470 bitmap advances the scroll; scrollY above 0 shows it
        // moved.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)))
        assertTrue(binding.svUserRoleRoot.scrollY > 0)

        pick(binding.rvUserGrade, 2)
        assertTrue(item(binding.rvUserGrade, 2).isSelected)
        // Grade 2 completes the form. The sent info records role 家长, level 0 and child_education
        // 三年级.
        binding.materialButton.performClick()
        TestBackend.waitUntil { activity.isFinishing }
        assertOpensMain()
        val info = server.userInfos().drop(sent).single().getJSONObject("info")
        assertEquals("家长 0 三年级", "${info["role"]} ${info["level"]} ${info["child_education"]}")
    }

    @Test
    fun goalsFailedSubmitCloseAndViewCache() {
        // Not agreed: nothing is sent, so the submit fails.
        pick(binding.rvUserRole, 5)
        // Role 5 has no grades and 5 goals.
        assertEquals(activity.getString(R.string.self_goal_title), binding.tvUserRoleSubhint.text)
        assertEquals("0 5", counts())
        pick(binding.rvUserGoal, 1)
        assertTrue(item(binding.rvUserGoal, 1).isSelected)
        assertEquals(activity.getString(R.string.ui_collect_submit_failed), submit())
        assertNull(shadowOf(activity).nextStartedActivity)

        // The view cache: a hit stays cached, a miss is looked up again, clearing drops both.
        assertSame(binding.materialButton, activity.getCachedView(R.id.material_button))
        assertNull(activity.getCachedView(R.id.btn_help_feedback))
        val late = View(activity).apply { id = R.id.btn_help_feedback }
        binding.rvUserRoleThird.addView(late)
        // The first lookup missed, so this one searches the tree again and finds the view added
        // since.
        assertSame(late, activity.getCachedView(R.id.btn_help_feedback))
        binding.rvUserRoleThird.removeView(late)
        // Still returned after leaving the layout, because the cache keeps the reference.
        assertSame(late, activity.getCachedView(R.id.btn_help_feedback))
        activity.clearViewCache()
        assertNull(activity.getCachedView(R.id.btn_help_feedback))

        binding.ivInfoClose.performClick()
        // Close logs event app_012 under the Statistics tag exactly once and still opens the main
        // screen.
        assertEquals("event=app_012", ShadowLog.getLogsForTag("Statistics").single().msg)
        assertOpensMain()
    }
}
