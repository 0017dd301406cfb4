/*
 * Computes a value of type T once, off the main thread, and delivers it through LiveData.
 * submitTask can start computeResult early as a FutureTask on the IO executor. requestLoad later
 * waits for that task, or computes directly if none was submitted, and posts the result. reset
 * begins a new cycle with a fresh LiveData.
 */
package com.heytap.cloud.homedialog;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.FutureTask;

import executor.ExecutorHolder;

public abstract class IDialogTaskViewModel<T> extends ViewModel {

    private MutableLiveData<T> resultLiveData = new MutableLiveData<>();

    private FutureTask<T> task;

    private boolean started;

    @WorkerThread
    protected abstract T computeResult();


    private void fetchResult(MutableLiveData<T> target) {
        T result = null;
        // A failed or cancelled task posts null.
        if (task != null) {
            try {
                result = task.get();
            } catch (Exception ignored) {
            }
        } else {
            result = computeResult();
        }
        target.postValue(result);
    }

    public LiveData<T> getResult() {
        return resultLiveData;
    }

    @MainThread
    public void submitTask() {
        if (task != null) {
            return;
        }
        task = new FutureTask<>(this::computeResult);
        ExecutorHolder.ioExecutor().submit(task);
    }

    public void reset() {
        resultLiveData = new MutableLiveData<>();
        task = null;
        started = false;
    }

    public void requestLoad() {
        if (started) {
            return;
        }
        started = true;
        // Captured so that a result finishing after reset goes to the old LiveData, not the new
        // one.
        final MutableLiveData<T> target = resultLiveData;
        ExecutorHolder.runAsync(() -> fetchResult(target));
    }
}
