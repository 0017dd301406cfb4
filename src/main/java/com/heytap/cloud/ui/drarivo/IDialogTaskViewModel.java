/*
 * ViewModel base that runs loadDialog once and delivers its DialogResult through LiveData.
 * startLoading submits the load as a FutureTask; scheduleLoad waits on that task, or runs
 * loadDialog itself if none was started, and posts the outcome. reset drops the task, the LiveData
 * and the flag so the cycle can run again.
 */
package com.heytap.cloud.ui.drarivo;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import drarivo.DialogResult;

import java.util.concurrent.FutureTask;

import utils.CloudLog;
import thread.ThreadUtils;

/**
 * 基类
 */
public abstract class IDialogTaskViewModel<T> extends ViewModel {
    private final String tag = "IDialogTaskViewModel";
    private MutableLiveData<DialogResult<T>> result = new MutableLiveData<>();
    private FutureTask<DialogResult<T>> loadTask;
    private boolean started;

    /**
     * 执行异步任务
     */
    protected abstract @WorkerThread DialogResult<T> loadDialog();
    
    /**
     * 获取异步任务结果
     */
    private void postResult(MutableLiveData<DialogResult<T>> result) {
        DialogResult<T> dialogResult = null;
        if (loadTask != null) {
            try {
                // Blocks the scheduling thread until the submitted task finishes; if loadDialog
                // threw or the wait failed, the error is logged and null is posted.
                dialogResult = loadTask.get();
            } catch (Exception e) {
                CloudLog.error(tag, "checkDialog e:" + e.getMessage());
            }
        } else {
            dialogResult = loadDialog();
        }
        result.postValue(dialogResult);
    }
    
    /**
     * 获取异步任务结果
     *
     * @return 异步任务结果
     */
    public LiveData<DialogResult<T>> getResult() {
        return result;
    }
    
    /**
     * 开始异步任务
     */
    public @MainThread void startLoading() {
        if (loadTask != null) {
            // 之前已经发过任务了，则不再执行
            return;
        }
        // loadTask stays set after the run, so later calls return early until reset.
        loadTask = new FutureTask<>(this::loadDialog);
        ThreadUtils.getExecutor().submit(loadTask);
    }
    
    /**
     * 重置数据
     */
    public void reset() {
        result = new MutableLiveData<>();
        loadTask = null;
        started = false;
    }

    /**
     * 调度异步任务
     */
    public void scheduleLoad() {
        if (started) {
            return;
        }
        started = true;
        // Captured before dispatch, so after a reset the result goes to the old LiveData, not the
        // new one that getResult now returns.
        final MutableLiveData<DialogResult<T>> target = result;
        ThreadUtils.execute(() -> postResult(target));
    }
}
