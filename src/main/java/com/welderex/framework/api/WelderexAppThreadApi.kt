package com.welderex.framework.api

import java.util.concurrent.Executors

object WelderexAppThreadApi {
    private val executor = Executors.newCachedThreadPool()

    /**
     * Runs the task on a worker thread.
     */
    fun executeTask(task: () -> Unit) {
        executor.execute(task)
    }
}
