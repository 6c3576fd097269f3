/*
 * Runs the help-and-feedback screen. A single click listener routes taps by view id to common
 * questions, the contact-us dialog, the feedback screen, the complaint screen, or back. Each
 * onResume re-queries the unread feedback count off the main thread and toggles the new-feedback
 * marker.
 */
package com.welderex.policy.ui

import android.content.Intent
import android.view.View
import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.framework.base.AppBaseViewBindingActivity
import com.welderex.framework.repo.extension.setVisible
import com.welderex.policy.api.WelderexUserPolicyApi
import welderex.hub.ActivityHelpAndFeedbackBinding
import welderex.hub.R
import welderex.hub.Statistics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HelpAndFeedbackActivity : AppBaseViewBindingActivity<ActivityHelpAndFeedbackBinding>(), View.OnClickListener {

    override fun onSetupComplete() {
    }

    override fun initViews() {
        getBinding().ivBack.setOnClickListener(this)
        getBinding().layoutCommonQuestion.setOnClickListener(this)
        getBinding().layoutContactUs.setOnClickListener(this)
        getBinding().layoutFeedback.setOnClickListener(this)
        getBinding().layoutComplaint.setOnClickListener(this)
    }

    /**
     * v may be null, and a null id matches no branch, so the tap does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.layout_common_question -> {
                // Reports event app_409 before opening the common questions, which are keyed by
                // atypeId.
                Statistics.tracker.getReporter().onEvent("app_409")

                // 常见问题
                WelderexUserPolicyApi.showUserCommonQuestion(this, WelderexAppEnvApi.atypeId.toString())
            }
            R.id.layout_contact_us -> {
                // 联系我们
                WelderexUserPolicyApi.showContactUsDialog(this)
            }
            R.id.layout_feedback -> {
                // Reports event app_408 before opening the feedback screen.
                Statistics.tracker.getReporter().onEvent("app_408")

                // 意见反馈
                startActivity(Intent(this, UserFeedBackActivity::class.java))
            }
            R.id.layout_complaint -> {
                // 投诉
                startActivity(Intent(this, UserComplaintActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the marker updates after the user returns from the feedback
        // screen.
        launch {
            val hasNewFeedback = withContext(Dispatchers.IO) {
                // The count query runs on the IO dispatcher; a count above zero shows the marker,
                // and zero or less hides it.
                return@withContext WelderexUserPolicyApi.getNewFeedbackCount() > 0
            }
            // After withContext the coroutine is back in the launching context, where the view is
            // updated.
            getBinding().ivNewFeedback.setVisible(hasNewFeedback)
        }
    }

}
