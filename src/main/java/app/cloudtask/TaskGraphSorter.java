/*
 * Indexes a graph instead of fully ordering it: tasks with no parents become roots, every other
 * task is listed under each of its parent ids, and each id maps to its task. For A with no
 * parents, B under A, and C under A and B, the roots are [A] and the children are {A:[B,C],
 * B:[C]}.
 */
package app.cloudtask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloud.quasania.CloudSchedulerLog;

public class TaskGraphSorter {

    public static <T, V> TaskGraphResult<T, V> sort(TaskGraph<T, V> graph) {
        List<GraphTask<T, V>> cloudTaskList = graph.getTasks();
        ArrayDeque<String> zeroDeque = new ArrayDeque<>();
        Map<String, List<String>> taskChildrenMap = new HashMap<>();
        Map<String, GraphTask<T, V>> cloudGraphTaskMap = new HashMap<>();
        for (GraphTask<T, V> cloudTask : cloudTaskList) {
            List<String> cloudTaskIds = cloudTask.getParentTaskIds();
            // A later task with the same id replaces the earlier one here, though both still
            // appear as roots or children.
            cloudGraphTaskMap.put(cloudTask.obtainTaskId(), cloudTask);
            if (cloudTaskIds == null || cloudTaskIds.isEmpty()) {
                zeroDeque.add(cloudTask.obtainTaskId());
                continue;
            }
            // A parent id missing from the graph still gets a child list.
            for (String parentTaskId : cloudTaskIds) {
                List<String> childrenTaskIds = taskChildrenMap.get(parentTaskId);
                if (childrenTaskIds == null) {
                    childrenTaskIds = new ArrayList<>();
                    taskChildrenMap.put(parentTaskId, childrenTaskIds);
                }
                childrenTaskIds.add(cloudTask.obtainTaskId());
                CloudSchedulerLog.logDebug("CloudGraphSortUtil",
                        "sort parentTaskId:" + parentTaskId + ", add childrenTaskIds:" + childrenTaskIds);
            }
        }
        CloudSchedulerLog.logDebug("CloudGraphSortUtil", "sort final zeroDeque:" + zeroDeque);
        CloudSchedulerLog.logDebug("CloudGraphSortUtil", "sort final taskChildrenMap:" + taskChildrenMap);

        return new TaskGraphResult<>(zeroDeque, taskChildrenMap, cloudGraphTaskMap);
    }
}
