/*
 * Runs cloud tasks on a lazily built fixed-size pool, either singly through submit or as a
 * dependency graph through startGraph. Each task gets one TaskFutureTask stored by id in
 * runningTasks. Its callback, onTaskFinish, drops the entry and forwards an abort to the remaining
 * tasks when the result calls for it; onGraphNext then launches children whose parents have all
 * finished. Only one graph can be active, tracked by graphResult until its task map empties.
 * stopTask and stopAll stop matching tasks, run still-queued ones on the caller's thread, and wait
 * for the rest.
 */
package app.cloudtask;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.heytap.cloud.scheduler.bean.BundleCallback;
import com.heytap.cloud.scheduler.bean.BundleNotifier;
import com.heytap.cloud.scheduler.bean.CloudTaskThreadPoolConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cloud.quasania.CloudSchedulerLog;
import cloud.quasania.PriorityComparator;
import utils.CloudLog;
import threads.ThreadPoolRejectionHandler;
import thread.ThreadUtils;

public class TaskScheduler<T, V> {
    /**
     * Read when the pool is built: the core thread count picks the queue type, and the parallel
     * thread count sizes the pool.
     */
    private CloudTaskThreadPoolConfig config = null;

    private ThreadPoolExecutor executor;

    private final String name;

    /**
     * Maps each id to its future from creation until the completion callback fires, so queued
     * tasks and graph children still waiting for parents are present too.
     */
    private final Map<String, TaskFutureTask<T, V>> runningTasks;

    /**
     * Non-null while a graph is active; startGraph refuses a second graph until this is cleared.
     */
    private TaskGraphResult<T, V> graphResult;

    public TaskScheduler(String name, CloudTaskThreadPoolConfig config) {
        runningTasks = new ConcurrentHashMap<>();
        this.config = config;
        this.name = "TaskScheduler_" + name;
    }

    /**
     * With a single core thread, queued tasks are ordered by the comparator (11 is the
     * PriorityBlockingQueue default capacity); otherwise they run first in, first out and the
     * comparator has no effect.
     */
    private BlockingQueue<Runnable> createQueue(Comparator<? super Runnable> comparator ) {
        if (config.getCoreThreadNum() == 1) {
            return new PriorityBlockingQueue<>(11, comparator);
        } else {
            return new LinkedBlockingQueue<>();
        }
    }

    /**
     * Reuses the future already stored for the id, so the callback is attached once; a new future
     * is registered before anything executes it, which lets graph code look it up by id.
     */
    private synchronized TaskFutureTask<T, V> getOrCreateFuture(CloudTask<T, V> task) {
        TaskFutureTask<T, V> cloudFutureTask = runningTasks.get(task.obtainTaskId());
        if (cloudFutureTask != null) {
            return cloudFutureTask;
        }
        cloudFutureTask = new TaskFutureTask<>(task);
        cloudFutureTask.setCallback(this::onTaskFinish);
        runningTasks.put(task.obtainTaskId(), cloudFutureTask);
        return cloudFutureTask;
    }


    /**
     * Core and maximum sizes are both the parallel thread count, so the pool stays at that size;
     * threads are named with the config prefix and a counter starting at 1.
     */
    private ThreadPoolExecutor createExecutor(BlockingQueue<Runnable> queue) {
        return new ThreadUtils.NamedThreadPoolExecutor(config.getParallelThreadNum(), config.getParallelThreadNum(),
                config.getKeepAliveTime(), TimeUnit.MILLISECONDS, queue,
                new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, config.getPreThreadName() + " CloudTaskScheduler thread # "
                        + threadNumber.getAndIncrement());
            }
        }, new ThreadPoolRejectionHandler());
    }

    private synchronized ThreadPoolExecutor getExecutor() {
        if (executor != null) {
            return executor;
        }
        initExecutor();
        return executor;
    }

    /**
     * Called after every finished task; a parent in the active graph offers its finish to each
     * child, and a child whose last parent just finished is executed. With C under A and B, A
     * finishing leaves C at 1, and B finishing starts C.
     */
    private synchronized void onGraphNext(CloudTask<T, V> task, V result) {
        // No active graph, as after a plain submit, means nothing to release.
        if (graphResult == null) {
            CloudSchedulerLog.logDebug(name, "nextGraphTask cloudGraphSortResult == null ");
            return;
        }
        if (!(task instanceof GraphTask)) {
            CloudSchedulerLog.logError(name, "nextGraphTask fail not CloudGraphTask cloudTask:" + task);
            return;
        }
        GraphTask<T, V> graphTask = (GraphTask<T, V>) task;
        //walk down the graph and deal with next tasks if ready
        List<String> childrenTaskIds = graphResult.getChildrenMap().get(graphTask.obtainTaskId());
        CloudSchedulerLog.logDebug(name, "nextGraphTask taskId:" + graphTask.obtainTaskId()
                + ", childrenTaskIds:" + childrenTaskIds);
        if (childrenTaskIds != null) {
            for (String id : childrenTaskIds) {
                GraphTask<T, V> child = graphResult.getTaskMap().get(id);
                //if we can launch task child
                boolean canLaunch = null != child && child.tryRelease(task, result);
                if (canLaunch) {
                    CloudSchedulerLog.logDebug(name, "nextGraphTask parent.taskId:" + graphTask.obtainTaskId()
                            +", notify execute childTaskId:" + child.obtainTaskId());
                    // The child's future was registered in runningTasks by startGraph, so the id
                    // lookup finds it.
                    getExecutor().execute(runningTasks.get(child.obtainTaskId()));
                }
            }
        }
        // Once every graph task has finished and been removed, the graph is over and startGraph
        // accepts a new one.
        graphResult.getTaskMap().remove(task.obtainTaskId());
        if (graphResult.getTaskMap().isEmpty()) {
            graphResult = null;
            CloudSchedulerLog.logDebug(name, "nextGraphTask clear cloudGraphSortResult = null");
        }
    }

    /**
     * Runs on the worker thread through the future's callback. Removing the entry first keeps the
     * finished task out of its own abort loop; every other registered task, queued ones included,
     * receives the abort with the finishing id and result.
     */
    private synchronized void onTaskFinish(CloudTask<T, V> task, V result) {
        runningTasks.remove(task.obtainTaskId());
        CloudLog.warn(name, "onFinish taskId:" + task.obtainTaskId() + ",finish result:" + result);
        if (task.isAbort(result)) {
            for (Map.Entry<String, TaskFutureTask<T, V>> entry : runningTasks.entrySet()) {
                entry.getValue().getTask().abort(task.obtainTaskId(), result);
            }
        }
        onGraphNext(task, result);
    }

    /**
     * True only if the runnable was still waiting in the queue, that is, no worker had taken it.
     */
    private boolean removeFromQueue(Runnable runnable) {
        return getExecutor().remove(runnable);
    }

    private void initExecutor() {
        // Cast to a raw Comparator so it fits the queue's Runnable element type.
        executor =createExecutor(createQueue((Comparator) new PriorityComparator<T, V>(config.isAllowTimeout())));
    }

    @WorkerThread
    public synchronized boolean isTaskRunning(String taskId) {
        for (Map.Entry<String, TaskFutureTask<T, V>> entry : runningTasks.entrySet()) {
            if (entry.getKey().equals(taskId)) {
                return true;
            }
        }
        return false;
    }

    @WorkerThread
    public synchronized TaskFutureTask<T, V> submit(final CloudTask<T, V> task) {
        TaskFutureTask<T, V> cloudFutureTask = getOrCreateFuture(task);
        getExecutor().execute(cloudFutureTask);
        return cloudFutureTask;
    }

    public synchronized TaskChainResult<T, V> startGraph(TaskGraph<T, V> graph) {
        CloudSchedulerLog.logDebug(name, "start cloudTaskChain:" + graph);
        if (graphResult != null) {
            String msg = "start pre cloudTaskChain is running";
            Log.e(name, msg);
            return new TaskChainResult<>(false, msg, new ArrayList<>());
        }
        List<TaskFutureTask<T, V>> taskFutureTasks = new ArrayList<>();
        List<String> createdTaskIds = new ArrayList<>();
        // Remembers which ids this call registers, so a failed start removes only those and leaves
        // earlier submissions alone.
        for (CloudTask<T, V> cloudTask : graph.getTasks()) {
            if (!runningTasks.containsKey(cloudTask.obtainTaskId())) {
                createdTaskIds.add(cloudTask.obtainTaskId());
            }
            TaskFutureTask<T, V> cloudFutureTask = getOrCreateFuture(cloudTask);
            taskFutureTasks.add(cloudFutureTask);
        }
        graphResult = TaskGraphSorter.sort(graph);
        // With no root, for example A and B each listing the other, nothing could start, so the
        // graph is dropped.
        if (graphResult.getZeroDeque().isEmpty()) {
            String msg = "ZeroDeque is empty, loop task";
            CloudSchedulerLog.logError(name, msg);
            graphResult = null;
            for (String createdTaskId : createdTaskIds) {
                runningTasks.remove(createdTaskId);
            }
            return new TaskChainResult<>(false, msg, new ArrayList<>());
        }
        //tasks without parent tasks run first
        for (String taskId : graphResult.getZeroDeque()) {
            CloudSchedulerLog.logDebug(name, "start execute taskId:" + taskId);
            getExecutor().execute(runningTasks.get(taskId));
        }
        CloudSchedulerLog.logDebug(name, "start end cloudTaskChain:" + graph);
        return new TaskChainResult<>(true, "", taskFutureTasks);
    }

    @WorkerThread
    public void stopTask(final String taskId, Bundle stopContext, BundleNotifier notifier) {
        stopTasks(stopContext, new StopFilter<T, V>() {
            @Override
            public boolean matches(CloudTask<T, V> task) {
                return taskId.equals(task.obtainTaskId());
            }

            @Override
            public void stop(CloudTask<T, V> task, Bundle bundle) {
                task.stop(bundle);
            }
        }, "stop " + taskId);
        if (notifier != null) {
            notifier.notifyBundle(stopContext);
        }
    }

    @WorkerThread
    public void stopAll(Bundle stopContext, BundleCallback callback) {
        stopTasks(stopContext, new StopFilter<T, V>() {
            @Override
            public void stop(CloudTask<T, V> task, Bundle bundle) {
                task.stop(bundle);
            }

            @Override
            public boolean matches(CloudTask<T, V> task) {
                return true;
            }
        }, "stopAll");
        CloudSchedulerLog.logDebug(name, "stopAll stopContext:" + stopContext + " onFinish");
        if (callback != null) {
            callback.onBundle(stopContext);
        }
    }

    @WorkerThread
    private void stopTasks(Bundle stopContext, StopFilter<T, V>  filter, String logPrefix) {
        List<TaskFutureTask<T, V>> realRunningTaskList = new ArrayList<>();
        for (Map.Entry<String, TaskFutureTask<T, V>> entry : runningTasks.entrySet()) {
            TaskFutureTask<T, V> cloudFutureTask = entry.getValue();
            CloudTask<T, V> runnable = cloudFutureTask.getTask();
            boolean matches = filter.matches(runnable);
            if (matches) {
                // Decides how the match finishes: a task still queued is pulled out, while one
                // taken by a worker is left running.
                boolean removeQueueResult = removeFromQueue(cloudFutureTask);
                //removeQueueResult true ,no process call onFinish
                filter.stop(runnable, stopContext);
                if (!removeQueueResult) {
                    CloudSchedulerLog.logDebug(name, "stop removeQueueResult true ," + logPrefix + " stop " +
                            runnable.obtainTaskId());
                    realRunningTaskList.add(cloudFutureTask);
                } else {
                    // Runs the pulled-out task on this thread after its stop, so its callback
                    // still fires, removing it from runningTasks and stepping any active graph.
                    cloudFutureTask.run();
                }
            }
        }
        CloudSchedulerLog.logDebug(name, "stop " + logPrefix + " realRunningTaskList.size:"
                + realRunningTaskList.size());
        // Waiting happens after the scan; an interrupt restores the flag and abandons the
        // remaining waits.
        for (TaskFutureTask<T, V> cloudFutureTask : realRunningTaskList) {
            String taskId = cloudFutureTask.getTask().obtainTaskId();
            try {
                CloudSchedulerLog.logInfo(name, "stop cloudFutureTask get start " + taskId);
                cloudFutureTask.get();
                CloudSchedulerLog.logInfo(name, "stop cloudFutureTask get end " + taskId);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                CloudSchedulerLog.logError(name, "stop interrupted while waiting " + taskId);
                break;
            } catch (Exception e) {
                CloudSchedulerLog.logError(name, "stop stop get exception " + e.getMessage() + taskId);
            }
        }
    }

    private interface StopFilter<T, V> {
        boolean matches(CloudTask<T, V> task);

        void stop(CloudTask<T, V> task, Bundle bundle);
    }
}
