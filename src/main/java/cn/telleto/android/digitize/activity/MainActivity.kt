/*
 * Sets up the main screen. onCreate shows the layout, then calls bindListeners, then initData. The
 * help button opens the feedback screen, and the cancellation button starts account cancellation
 * through the policy API, whose callback quits the current account. initData either hands
 * policyListener back to a policy dialog that is already present or, if the protocol flag is
 * unset, shows a new one. That listener handles every button of the dialog.
 */
package cn.telleto.android.digitize.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import cn.telleto.android.digitize.init.UserInfoCollectActivity
import cn.telleto.android.digitize.wys_italy.R
import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.framework.repo.network.constant.AppUrlConstant
import com.welderex.policy.api.WelderexUserPolicyApi
import com.welderex.policy.ui.HelpAndFeedbackActivity
import com.welderex.policy.ui.UserPolicyAgreeDialog
import welderex.hub.AccountHelper

/**
 * The main screen. Until the privacy policy is agreed it shows the agreement dialog; the first
 * agreement leads on to the user-info screen.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Listeners are bound before any data is loaded. Even if initData opens the dialog at
        // once, the buttons behind it are already wired.
        bindListeners()
        initData()
    }

    override fun bindListeners() {
        findViewById<View>(R.id.btn_help_feedback).setOnClickListener {
            startActivity(Intent(this, HelpAndFeedbackActivity::class.java))
        }
        findViewById<View>(R.id.btn_account_cancellation).setOnClickListener {
            // REQUEST_ACCOUNT_CANCELLATION goes along as the request code. Only the callback below
            // acts on the outcome, by leaving the current account.
            WelderexUserPolicyApi.startAccountCancellation(this, REQUEST_ACCOUNT_CANCELLATION,
                object : WelderexUserPolicyApi.OnWelderexAccountCancellationListener {
                    override fun onAccountCancellation() {
                        AccountHelper.quitCurrentAccount()
                    }
                })
        }
    }

    override fun initData() {
        // A dialog restored after recreation has lost its listener and gets it again.
        val shown = supportFragmentManager.findFragmentByTag(POLICY_TAG) as UserPolicyAgreeDialog?
        if (shown != null) {
            shown.setListener(policyListener)
        } else if (!WelderexAppEnvApi.isAgreeWelderexProtocol) {
            // The dialog is shown under POLICY_TAG so that, after recreation, the
            // findFragmentByTag lookup above finds it instead of stacking a second one.
            UserPolicyAgreeDialog.newInstance(null).apply { setListener(policyListener) }
                .show(supportFragmentManager, POLICY_TAG)
        }
    }

    /**
     * This is a property initialiser, so it runs at construction, before onCreate calls initData.
     * The listener is therefore never null there, even though it is declared below.
     */
    private val policyListener = object : UserPolicyAgreeDialog.AgreeListener {
        override fun onAgreeClick() {
            // The flag is stored before leaving, so any later MainActivity skips the dialog.
            WelderexAppEnvApi.isAgreeWelderexProtocol = true
            // The init screen comes back to a new main screen when it is done.
            startActivity(Intent(this@MainActivity, UserInfoCollectActivity::class.java))
            // Finishing keeps this screen off the back stack behind the user-info screen.
            finish()
        }

        override fun onDisagreeClick() {
            // Refusing closes this activity and those below it in the task, so the app is left
            // without agreement.
            finishAffinity()
        }

        override fun onShowUserAgreement() {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppUrlConstant.termsUrl())))
        }

        override fun onShowUserPrivacyPolicy() {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppUrlConstant.privacyUrl())))
        }
    }

    companion object {
        /**
         * The same tag must be used for show and for findFragmentByTag, or a restored dialog is
         * missed.
         */
        private const val POLICY_TAG = "UserPolicyAgreeDialog"
        private const val REQUEST_ACCOUNT_CANCELLATION = 1001
    }
}
