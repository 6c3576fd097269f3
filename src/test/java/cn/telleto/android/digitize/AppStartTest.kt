/*
 * Checks the first start. The app class is DigitizeApplication, and MainActivity shows the
 * agreement dialog, which back and outside touches cannot dismiss. Agreeing records the agreement,
 * starts UserInfoCollectActivity and finishes MainActivity.
 */
package cn.telleto.android.digitize

import android.widget.Button
import org.robolectric.RuntimeEnvironment
import cn.telleto.android.digitize.activity.MainActivity
import cn.telleto.android.digitize.app.DigitizeApplication
import cn.telleto.android.digitize.init.UserInfoCollectActivity
import cn.telleto.android.digitize.wys_italy.R
import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.policy.ui.UserPolicyAgreeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun firstStartAsksForAgreementThenOpensUserInfo() {
        assertTrue(RuntimeEnvironment.getApplication() is DigitizeApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idling the looper commits the dialog's fragment transaction before the fragment is
        // looked up.
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<UserPolicyAgreeDialog>().single()
        assertFalse(dialog.isCancelable)

        // The button id comes from welderex.hub.R, not from the R imported above.
        dialog.requireView().findViewById<Button>(welderex.hub.R.id.btn_agree).performClick()

        assertTrue(WelderexAppEnvApi.isAgreeWelderexProtocol)
        // nextStartedActivity is null when nothing was started, hence the assertNotNull before the
        // class name is read.
        val next = shadowOf(activity).nextStartedActivity
        assertNotNull(next)
        assertEquals(UserInfoCollectActivity::class.java.name, next.component?.className)
        assertTrue(activity.isFinishing)
    }
}
