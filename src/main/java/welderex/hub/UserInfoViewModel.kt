package welderex.hub

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welderex.framework.api.WelderexAppRequestApi
import com.welderex.framework.api.WelderexAppThreadApi
import com.welderex.framework.api.WelderexAppUiApi
import com.welderex.framework.base.AppBaseApplication
import org.json.JSONObject

/**
 * What the user-info screen asks: who the user is (the role's index is its level: 0 a parent,
 * 1 to 3 a pupil of primary, middle or high school, others past school), then the grade of the
 * child or of the pupil, or the goal of the others.
 */
class UserInfoViewModel : ViewModel() {

    class Selection {
        var role: String? = null
        var childEducation: String? = null
        var grade: String? = null
        var goal: String? = null
    }

    private val resources get() = AppBaseApplication.instance().resources

    private val roles = resources.getStringArray(R.array.user_roles).toList()

    val roleOptions: LiveData<List<String>> = MutableLiveData(roles)

    private val levelData = MutableLiveData<Int?>()
    val level: LiveData<Int?> = levelData

    private val loadedData = MutableLiveData<List<String>?>()
    val roleListLoaded: LiveData<List<String>?> = loadedData

    val selection = Selection()

    /**
     * Picks a role: what was chosen for another role is dropped, and the list of its second
     * question is loaded.
     */
    fun selectRole(item: String) {
        val level = roles.indexOf(item)
        selection.role = item
        selection.childEducation = null
        selection.grade = null
        selection.goal = null
        levelData.value = level
        val grades = resources.getStringArray(R.array.user_grades).toList()
        loadedData.value = when (level) {
            0 -> grades
            1 -> grades.subList(0, 6)
            2 -> grades.subList(6, 9)
            3 -> grades.subList(9, 12)
            else -> resources.getStringArray(R.array.user_goals).toList()
        }
    }

    /**
     * A grade is the child's for a parent, else the user's own.
     */
    fun selectGrade(item: String) {
        if (level.value == 0) selection.childEducation = item else selection.grade = item
    }

    fun selectGoal(item: String) {
        selection.goal = item
    }

    fun requiresChildEducation(): Boolean = level.value == 0

    fun requiresGrade(): Boolean = level.value in 1..3

    /**
     * Sends the selection to the server; [onSuccess] runs on the main thread once it is taken,
     * else a message tells the user.
     */
    fun submit(onSuccess: () -> Unit) {
        val info = JSONObject().put("role", selection.role).put("level", level.value)
            .put("child_education", selection.childEducation).put("grade", selection.grade).put("goal", selection.goal)
        WelderexAppThreadApi.executeTask {
            val taken = WelderexAppRequestApi.submitUserInfo(info)
            Handler(Looper.getMainLooper()).post {
                if (taken) onSuccess() else WelderexAppUiApi.showToast(R.string.ui_collect_submit_failed)
            }
        }
    }
}
