// Stand-in for com.hihonor.iap.sdk.tasks.Task (Honor IAP SDK): a task that is already finished, with a
// result or an ApiException. Listeners run on the main thread (at once when added there).
package com.hihonor.iap.sdk.tasks;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.iap.framework.data.ApiException;

public class Task<TResult> {
    public interface OnSuccessListener<TResult> { void onSuccess(TResult result); }

    public interface OnFailureListener { void onFailure(ApiException e); }

    private final TResult result;
    private final ApiException exception;

    public Task(TResult result, ApiException exception) {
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
