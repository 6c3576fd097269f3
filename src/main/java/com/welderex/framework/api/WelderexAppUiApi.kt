package com.welderex.framework.api

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import com.welderex.framework.base.AppBaseApplication
import welderex.hub.R
import java.io.File
import java.io.FileOutputStream

/**
 * Toasts, dialogs and sizes for every screen of the app.
 */
object WelderexAppUiApi {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val context: Context get() = AppBaseApplication.instance()

    fun showToast(resId: Int) {
        showToast(context.getString(resId))
    }

    /**
     * Shows on the main thread whichever thread calls; null or empty text shows nothing.
     */
    fun showToast(text: String?) {
        if (text.isNullOrEmpty()) return
        mainHandler.post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
    }

    fun dip2px(dp: Float): Int = dip2px(dp, context).toInt()

    fun dip2px(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    fun sp2px(sp: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()

    fun isWearDevice(): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)

    /**
     * Writes the picture as a PNG into the app's pictures folder; false when it cannot be written.
     */
    fun saveImageToGallery(bitmap: Bitmap): Boolean = try {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "pictures")
        dir.mkdirs()
        FileOutputStream(File(dir, "img_${System.currentTimeMillis()}.png")).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    } catch (e: Exception) {
        false
    }

    /**
     * Shows the message in a bar at the foot of the window for two seconds.
     */
    fun showSnackbar(window: Window, resId: Int) {
        val root = window.decorView as? ViewGroup ?: return
        val bar = TextView(root.context).apply {
            setText(resId)
            setTextColor(0xFFFFFFFF.toInt())
            setBackgroundColor(0xFF323232.toInt())
            val padding = dip2px(12f, context).toInt()
            setPadding(padding, padding, padding, padding)
        }
        root.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        bar.postDelayed({ root.removeView(bar) }, 2000)
    }

    /**
     * A loading dialog with the message of [resId]; null without an activity.
     */
    fun showLoadingDialog(activity: FragmentActivity?, resId: Int): AppCompatDialog? {
        if (activity == null || activity.isFinishing) return null
        return AppCompatDialog(activity).apply {
            setContentView(R.layout.layout_progressdialog)
            findViewById<TextView>(R.id.tv_message)?.setText(resId)
            setCancelable(false)
            show()
        }
    }

    /**
     * A dialog with a title, a text and one or two buttons; a null [negativeText] leaves out the
     * second button.
     */
    fun showWelderexCommonDialog(
        context: Context,
        title: String,
        content: String,
        positiveText: String,
        onPositive: () -> Unit,
        negativeText: String?,
        onNegative: (() -> Unit)? = null
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(positiveText) { _, _ -> onPositive() }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText) { _, _ -> onNegative?.invoke() }
        }
        return builder.show()
    }

    /**
     * A one-button dialog that the user cannot cancel; null without an activity.
     */
    fun showNativeCommonDialog(
        activity: FragmentActivity?,
        title: String,
        content: String,
        positiveText: String,
        onPositive: (DialogInterface?, Int) -> Unit
    ): AlertDialog? {
        if (activity == null || activity.isFinishing) return null
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setCancelable(false)
            .setPositiveButton(positiveText) { dialog, which -> onPositive(dialog, which) }
            .show()
    }
}
