/*
 * Wraps a cloud task in a FutureTask whose run also reports the outcome. After the body finishes
 * it reads the result and logs execution failure, interruption or cancellation. An execution
 * failure's cause goes to the default uncaught-exception handler if one is set. Then the
 * registered callback receives the task and its result, which is null whenever the task did not
 * complete normally.
 */
package app.cloudtask;

import cloud.quasania.CloudSchedulerLog;
import threadpool.OifaceManager;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class TaskFutureTask<T, V> extends FutureTask<V> {
    private final CloudTask<T, V> task;
    private TaskCallback<T, V> callback;

    public TaskFutureTask(CloudTask<T, V> task) {
        super(task);
        this.task = task;
    }

    public CloudTask<T, V> getTask() {
        return task;
    }

    public void setCallback(TaskCallback<T, V> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (task.isOifaceBind()) {
            OifaceManager.getInstance().bind(2);
        }
        super.run();
        V result = null;
        try {
            // Returns at once because super.run has already completed or cancelled the future.
            result = get();
        } catch (ExecutionException exception) {
            CloudSchedulerLog.logError("CloudFuture",
                    "CloudFutureTask ExecutionException exception " + exception.getMessage());
            if (Thread.getDefaultUncaughtExceptionHandler() != null && exception.getCause() != null) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                        exception.getCause());
            }
        } catch (InterruptedException interruptedException) {
            Thread.currentThread().interrupt();
            CloudSchedulerLog.logError("CloudFuture",
                    "CloudFutureTask " + "InterruptedException " + interruptedException.getMessage());
        } catch (CancellationException cancellationException) {
            CloudSchedulerLog.logError("CloudFuture",
                    "CloudFutureTask CancellationException " + cancellationException.getMessage());
        }
        // Read once into a local so the null check and the call see the same callback.
        TaskCallback<T, V> callback = this.callback;
        if (callback != null) {
            callback.onResult(task, result);
        }
    }

    public interface TaskCallback<T, V> {
        void onResult(CloudTask<T, V> task, V result);
    }
}
