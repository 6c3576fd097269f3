/*
 * Collects a user's role, grade and goal on one screen and submits them through UserInfoViewModel.
 * Three option adapters are handed to the layout as binding variables, and their click listeners
 * mark the tapped row and pass its item to the view model. Observers on level rewrite the subhint,
 * and once a non-empty role list arrives the screen scrolls to it. Submitting checks the
 * selection, then opens MainActivity and finishes; the close button also does this after tracking
 * an event.
 */
package cn.telleto.android.digitize.init

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.telleto.android.digitize.activity.BaseBindingActivity
import cn.telleto.android.digitize.activity.MainActivity
import cn.telleto.android.digitize.databinding.ActivityUserInfoCollectBinding
import cn.telleto.android.digitize.wys_italy.R
import com.welderex.framework.api.WelderexAppUiApi
import com.welderex.framework.base.AppBaseApplication
import com.welderex.framework.repo.extension.setThrottledClick
import welderex.hub.Analytics
import welderex.hub.BindingConfig
import welderex.hub.OptionAdapter
import welderex.hub.SelectableAdapter
import welderex.hub.ToastUtil
import welderex.hub.UserInfoViewModel

class UserInfoCollectActivity : BaseBindingActivity<ActivityUserInfoCollectBinding>() {

    /**
     * Lazy, so the first access, from getBindingVariables inside super.onCreate, creates it
     * through the base class provider.
     */
    val viewModel by lazy { obtainViewModel(UserInfoViewModel::class.java) }

    val roleAdapter by lazy { OptionAdapter(this) }
    val gradeAdapter by lazy { OptionAdapter(this) }
    val goalAdapter by lazy { OptionAdapter(this) }

    // Binding variable ids of the role (4), grade (2) and goal (3) adapters
    override fun getBindingVariables(): BindingConfig? = BindingConfig(R.layout.activity_user_info_collect, viewModel)
        .addVariable(4, roleAdapter)
        .addVariable(2, gradeAdapter)
        .addVariable(3, goalAdapter)

    override fun getLayoutId() = R.layout.activity_user_info_collect

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.level.observe(this) { onLevelChanged(it) }
        viewModel.roleListLoaded.observe(this) { onRoleListLoaded(it) }
    }

    private fun onLevelChanged(level: Int?) {
        refreshSubhint()
    }

    private fun onRoleListLoaded(list: List<String>?) {
        if (!list.isNullOrEmpty()) {
            // The scroll is delayed 600 ms on the scroll view. A null or empty list leaves the
            // scroll position unchanged.
            binding.svUserRoleRoot.postDelayed({
                scrollToRoleList(binding)
            }, 600)
        }
    }

    private fun scrollToRoleList(binding: ActivityUserInfoCollectBinding) {
        binding.svUserRoleRoot.smoothScrollTo(0, binding.rvUserRoleThird.top)
    }

    fun refreshSubhint() {
        // An unset level counts as 0. For example, null or 0 gives the child grade title, 2 gives
        // the self grade title, and 4 or -1 falls through to the goal title.
        val level = viewModel.level.value ?: 0

        binding.tvUserRoleSubhint.text = when (level) {
            0 -> getString(R.string.child_grade_title)

            in 1..3 -> getString(R.string.self_grade_title)

            else -> {
                getString(R.string.self_goal_title)
            }
        }
    }

    override fun initData() {

    }

    override fun bindListeners() {

        roleAdapter.setOnItemClickListener(object : SelectableAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, view: View) {
                // Negative positions are ignored. The item is forwarded only when the adapter has
                // a list and a non-null item at that position.
                if (position < 0)
                    return
                roleAdapter.setSelectedPosition(position)
                roleAdapter.getItems()?.get(position)?.let {
                    viewModel.selectRole(it)
                }
            }
        })


        gradeAdapter.setOnItemClickListener(object : SelectableAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, view: View) {
                if (position < 0)
                    return
                gradeAdapter.setSelectedPosition(position)
                // Choosing a grade clears any goal selection by setting its position to -1.
                goalAdapter.setSelectedPosition(-1)
                gradeAdapter.getItems()?.get(position)?.let {
                    viewModel.selectGrade(it)
                }
            }
        })


        goalAdapter.setOnItemClickListener(object : SelectableAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, view: View) {
                if (position < 0)
                    return
                goalAdapter.setSelectedPosition(position)
                goalAdapter.getItems()?.get(position)?.let {
                    viewModel.selectGoal(it)
                }
            }
        })

        binding.materialButton.setOnClickListener {
            onSubmitClick(it)
        }

        // This click is throttled, unlike the submit button, and records the event before leaving
        // for MainActivity.
        binding.ivInfoClose.setThrottledClick {
            Analytics.tracker().trackEvent("app_012")
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun onSubmitClick(view: View) {

        // Checks run in order, and the first missing value shows a message and stops. Child
        // education and grade are required only when the view model says so.
        val role = viewModel.selection.role
        if (role.isNullOrEmpty()) {
            WelderexAppUiApi.showToast(getString(R.string.ui_collect_no_role))
            return
        }

        if (viewModel.requiresChildEducation()) {
            val childEdu = viewModel.selection.childEducation
            if (childEdu.isNullOrEmpty()) {
                showMessage(getString(R.string.ui_collect_no_childedu))
                return
            }
        }

        if (viewModel.requiresGrade()) {
            val grade = viewModel.selection.grade
            if (grade.isNullOrEmpty()) {
                showMessage(getString(R.string.ui_collect_no_grade))
                return
            }
        }
        // Leaving for MainActivity happens only inside the callback given to submit.
        viewModel.submit {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun showMessage(message: String?) {
        // The message is shown with the application instance from AppBaseApplication rather than
        // this activity.
        ToastUtil.show(AppBaseApplication.instance(), message)
    }

}
