/*
 * Graph task that counts down its unfinished parents to decide when it may run.
 */
package app.cloudtask;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class GraphTask<T, V> implements CloudTask<T, V> {

    private AtomicInteger pendingParents = null;

    /**
     * Return all parent task IDs.
     *
     * @return all parent task IDs
     */
    public abstract List<String> getParentTaskIds();

    private synchronized void initPendingCount() {
        if (pendingParents == null) {
            if (getParentTaskIds() != null) {
                pendingParents = new AtomicInteger(getParentTaskIds().size());
            } else {
                pendingParents = new AtomicInteger(0);
            }
        }
    }

    /**
     * Counts down without going below zero and is true only on the 1-to-0 step: with two parents,
     * successive calls return false, then true, then false.
     */
    protected boolean tryRelease(CloudTask<T, V> upstreamTask, V upstreamResult) {
        initPendingCount();
        int previous = pendingParents.getAndUpdate(n -> n > 0 ? n - 1 : n);
        return previous == 1;
    }
}
