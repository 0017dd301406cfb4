/*
 * Outcome of starting a task graph: a success flag, a message, and the futures of the graph's
 * tasks in graph order; failures carry an empty list.
 */
package app.cloudtask;

import java.util.List;

public class TaskChainResult<T, V> {
    private List<TaskFutureTask<T, V>> tasks = null;
    private final boolean success;
    private final String message;

    public TaskChainResult(boolean success, String message, List<TaskFutureTask<T, V>> tasks) {
        this.success = success;
        this.message = message;
        this.tasks = tasks;
    }

    public List<TaskFutureTask<T, V>> getTasks() {
        return tasks;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
