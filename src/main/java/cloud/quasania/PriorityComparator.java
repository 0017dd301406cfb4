/*
 * Orders TaskFutureTask entries by their task's priority(): highest first when descending is true,
 * lowest first otherwise.
 */
package cloud.quasania;

import java.util.Comparator;

import app.cloudtask.TaskFutureTask;

public class PriorityComparator<T, V> implements Comparator<TaskFutureTask<T, V>> {
    private final boolean descending;

    public PriorityComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(TaskFutureTask<T, V> o1, TaskFutureTask<T, V> o2) {
        // With descending and priorities 3 and 5, Long.compare(5, 3) returns 1, so the priority-5
        // task sorts first.
        return descending ? Long.compare(o2.getTask().priority(), o1.getTask().priority()) :
                Long.compare(o1.getTask().priority(), o2.getTask().priority());
    }
}
