// Stand-in for com.huawei.hmf.tasks.Task (HMS Core tasks): a task that is already finished, with a
// result or an exception. As in HMS, listeners run on the main thread (at once when added there).
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    public interface OnSuccessListener<TResult> { void onSuccess(TResult result); }

    public interface OnFailureListener { void onFailure(Exception e); }

    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (exception == null) onMainThread(() -> listener.onSuccess(result));
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) onMainThread(() -> listener.onFailure(exception));
        return this;
    }

    private static void onMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run();
        else new Handler(Looper.getMainLooper()).post(action);
    }
}
