package com.welderex.framework.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.functions.Function0
import welderex.hub.MultiPayManager
import welderex.hub.PayService

/**
 * The application base: gives every part of the app its context, and runs the task a payment
 * leaves behind when the activity that paid comes back to the front.
 */
open class AppBaseApplication : Application() {

    private var pendingActivity: FragmentActivity? = null
    private var pendingTask: Function0<Unit>? = null
    private var payActivity: FragmentActivity? = null
    private var payCallback: ((Int, Int, android.content.Intent?) -> Unit)? = null

    /** The app's one pay module; the activity that pays starts its vendor service. */
    val payService: PayService = MultiPayManager()

    override fun onCreate() {
        super.onCreate()
        app = this
        payService.onPayInit(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // The task runs once, on the next resume of its own activity, and is then cleared.
                val task = pendingTask
                if (task != null && activity === pendingActivity) {
                    setPendingTask(null, null)
                    task.invoke()
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity === pendingActivity) setPendingTask(null, null)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    fun setPendingTask(activity: FragmentActivity?, task: Function0<Unit>?) {
        pendingActivity = activity
        pendingTask = task
    }

    /**
     * The activity that is paying and the callback for its result; (null, null) clears them.
     */
    fun setPayCallback(activity: FragmentActivity?, callback: ((Int, Int, android.content.Intent?) -> Unit)?) {
        payActivity = activity
        payCallback = callback
    }

    companion object {
        private lateinit var app: AppBaseApplication

        fun instance(): Context = app

        fun getInstance(): AppBaseApplication = app
    }
}
