/*
 * Index of one graph run: ids to launch first, each parent's child ids, and an id-to-task lookup.
 * The scheduler removes finished ids from the task map and discards the whole result once that map
 * is empty.
 */
package app.cloudtask;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;

public class TaskGraphResult<T, V> {
    /**
     * ids of tasks without parent tasks
     */
    private final ArrayDeque<String> zeroDeque;

    /**
     * parent task id to child task ids
     */
    private final Map<String, List<String>> childrenMap;

    /**
     * cloudGraphTask map
     */
    private final Map<String, GraphTask<T, V>> taskMap;

    public TaskGraphResult(
            ArrayDeque<String> zeroDeque, Map<String, List<String>> childrenMap, Map<String, GraphTask<T, V>> taskMap
    ) {
        this.zeroDeque = zeroDeque;
        this.childrenMap = childrenMap;
        this.taskMap = taskMap;
    }

    public Map<String, List<String>> getChildrenMap() {
        return childrenMap;
    }

    public Map<String, GraphTask<T, V>> getTaskMap() {
        return taskMap;
    }

    public ArrayDeque<String> getZeroDeque() {
        return zeroDeque;
    }
}
