/*
 * Ordered, directly returned list of graph tasks that the sorter and scheduler read.
 */
package app.cloudtask;

import java.util.ArrayList;
import java.util.List;

public class TaskGraph<T, V> {
    private final List<GraphTask<T, V>> tasks = new ArrayList<>();

    public void addTask(GraphTask<T, V> task) {
        tasks.add(task);
    }

    public List<GraphTask<T, V>> getTasks() {
        return tasks;
    }
}
