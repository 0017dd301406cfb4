/*
 * Starts download tasks and keeps them in a thread-safe map keyed by the caller's task id so they
 * can be stopped later; start registers a task before starting it, and cancel stops it and drops
 * it from the map.
 */
package download4;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import task.TaskRunner;
import task.TaskRequest;
import task.TaskHandle;

import download.DownloadTask;

public class TaskManager implements TaskRunner {

    private Map<Long, DownloadTask> tasks = new ConcurrentHashMap<>();

    @Override
    public void cancel(long cancelTaskId) throws Exception {
        // Unknown ids are ignored; a known id is stopped and then removed, so a second cancel for
        // it does nothing.
        if (tasks != null && tasks.containsKey(cancelTaskId)) {
            DownloadTask task = tasks.get(cancelTaskId);
            if (task != null) {
                task.stop();
            }
            tasks.remove(cancelTaskId);
        }
    }

    @Override
    public TaskHandle start(Context ctx, long taskId, TaskRequest taskRequest) throws Exception {
        TaskHandle handler = null;
        // With a null context or request nothing is created or stored and null is returned.
        if (ctx != null && taskRequest != null) {
            DownloadTask task = new DownloadTask(ctx, taskRequest);
            tasks.put(taskId, task);
            handler = task.start();
        }
        return handler;
    }
}
