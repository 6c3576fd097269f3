/*
 * A manual run, not a check. It starts the local backend server and points the app at it through
 * the welderex.server system property. It then launches whichever activity the manifest marks as
 * launcher. For the screen and for each shown dialog it prints the visible texts and saves a PNG
 * into target/.
 */
package cn.telleto.android.digitize

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.welderex.server.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Starts the app in its host, Robolectric, as a user does: the backend replacement on this
 * machine, then the manifest's launcher activity. Prints the texts on screen and saves pictures of
 * it to target/. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        val server = BackendServer().start()
        // The property is set before any activity is built, so it is in place from the first
        // screen.
        System.setProperty("welderex.server", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the run when the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        // Idling the looper lets posted work, such as showing dialogs, run before the screen is
        // captured.
        ShadowLooper.idleMainLooper()
        println("== ${launcher.simpleName} (backend replacement at ${server.baseUrl()})")
        show(activity.window.decorView, "launcher")
        // A dialog draws in its own window, outside the activity's decor view, so each dialog is
        // captured from its own decor view.
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach {
            println("== dialog ${it.javaClass.simpleName}")
            show(it.dialog!!.window!!.decorView, "launcher-dialog")
        }
        server.stop()
    }

    private fun show(root: View, name: String) {
        printTexts(root)
        // The root must already be laid out, because a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // A view that is not visible is skipped together with its whole subtree, so text inside a
        // hidden parent never prints.
        if (view.visibility != View.VISIBLE) return
        // Texts print depth-first in child order.
        if (view is TextView && view.text.isNotEmpty()) println("   ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
