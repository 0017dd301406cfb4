/*
 * Runs cloud tasks for many modules through one process-wide singleton. start, stop and stopAll
 * only enqueue work on a single-thread executor, so requests run one at a time in call order. On
 * that thread a TaskScheduler is created or looked up by module name and given the task or the
 * stop request. isRunning reads the module map directly on the caller's thread. A module has a
 * TaskScheduler only after its first start has run, so stops and queries before that find nothing.
 */
package cloud.quasania;

import android.os.Bundle;

import com.heytap.cloud.scheduler.bean.BundleCallback;
import com.heytap.cloud.scheduler.bean.BundleNotifier;
import com.heytap.cloud.scheduler.bean.CloudScheduleError;
import com.heytap.cloud.scheduler.bean.CloudStartTaskParam;
import com.heytap.cloud.scheduler.bean.TaskEventCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.cloudtask.CloudTask;
import app.cloudtask.TaskScheduler;

/**
 * 模块云任务调度器
 * 内部使用 TaskScheduler 执行任务
 */
public class CloudTaskSingleScheduler {
    /**
     * One TaskScheduler per module name, created lazily by startImpl and never removed here. The
     * map is synchronized because isRunning reads it off the executor thread.
     */
    private Map<String, TaskScheduler> schedulers = Collections.synchronizedMap(new HashMap<>());
    // 单线程池，start/stop 按提交顺序执行
    private final ThreadPoolExecutor executor = createExecutor();

    private ThreadPoolExecutor createExecutor() {
        // One core and one maximum thread with an unbounded LinkedBlockingQueue, so extra work
        // waits in the queue instead of starting another thread.
        return new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), threadPoolService -> newThread(threadPoolService));
    }

    /**
     * Private, so the Holder instance is the only one.
     */
    private CloudTaskSingleScheduler() {
    }

    /**
     * 获取调度器单例
     *
     * @return 模块云任务调度器实例
     */
    public static CloudTaskSingleScheduler getInstance() {
        // Holder is initialised on the first call, and JVM class initialisation creates exactly
        // one instance even when several threads call this at once.
        return Holder.INSTANCE;
    }

    /**
     * 创建线程
     *
     * @param r 任务
     * @return 新线程
     */
    private static Thread newThread(Runnable r) {
        // Every thread gets the same fixed name; with a pool of one, at most one worker exists at
        // a time.
        return new Thread(r, " CloudTaskSingleScheduler thread # ");
    }

    /**
     * 绑定执行普通cloudtask
     *
     * @param param    启动任务参数
     * @param listener 监听
     */
    private void runStart(CloudStartTaskParam param, TaskEventCallback listener) {
        startImpl(param, listener);
    }

    /**
     * 绑定执行停止cloudtask
     *
     * @param module     模块
     * @param taskId     cloudtask的id
     * @param param      停止参数
     * @param onStopDone 停止回调
     */
    private void runStop(String module, String taskId, Bundle param,
                         BundleNotifier onStopDone) {
        stopImpl(module, taskId, param, onStopDone);
    }

    private void runStopAll(String module, Bundle param, BundleCallback stopCallback) {
        stopAllImpl(module, param, stopCallback);
    }

    private void startImpl(CloudStartTaskParam param, TaskEventCallback cloudTaskListener) {
        try {
            // The task class is instantiated by name through its no-argument constructor. An
            // unknown class, a failing constructor or a class that is not a CloudTask throws and
            // lands in the catch below.
            CloudTask task = (CloudTask) Class.forName(param.getTaskImplClassName()).newInstance();
            // The first start for a module builds its TaskScheduler with that start's pool config.
            // Later starts for the module reuse it, and their getThreadPoolConfig is not read.
            TaskScheduler cloudTaskScheduler = schedulers.get(param.getModule());
            if (cloudTaskScheduler == null) {
                cloudTaskScheduler = new TaskScheduler(param.getModule(),
                        param.getThreadPoolConfig());
                schedulers.put(param.getModule(), cloudTaskScheduler);
            }
            // Parameters and listener are attached before submit, so the task has them when
            // TaskScheduler runs it.
            task.setCloudStartTaskParam(param);
            task.setCloudTaskListener(cloudTaskListener);
            cloudTaskScheduler.submit(task);
        } catch (Exception e) {
            CloudSchedulerLog.logError("CloudTaskSingleScheduler", "startImpl exception e:" + e.getMessage());
            // Failures are reported through the listener with ERROR_START_FAILED and the exception
            // message, not thrown, since this runs on the executor thread.
            cloudTaskListener.onScheduleFail(param, CloudScheduleError.formatError(
                    CloudScheduleError.ERROR_START_FAILED, e.getMessage()));
        }
    }

    /**
     * 停止单个cloudtask impl
     *
     * @param module     对应的模块
     * @param taskId     taskId
     * @param param      停止param
     * @param onStopDone 停止回调
     */
    private void stopImpl(String module, String taskId, Bundle param,
                          BundleNotifier onStopDone) {
        TaskScheduler cloudTaskScheduler = schedulers.get(module);
        // With no scheduler for the module, the request is dropped after logging and onStopDone is
        // not called.
        if (cloudTaskScheduler == null) {
            CloudSchedulerLog.logError("CloudTaskSingleScheduler", "stopImpl get cloudTaskScheduler null, module:" + module + ", taskId:"
                    + taskId);
            return;
        }
        cloudTaskScheduler.stopTask(taskId, param, onStopDone);
    }

    /**
     * 任务是否在运行
     *
     * @param module 模块
     * @param taskId taskId
     * @return true 运行中
     */
    public boolean isRunning(String module, String taskId) {
        // A start still waiting in the executor queue has not yet created or submitted anything,
        // so its task reads as not running here.
        TaskScheduler cloudTaskScheduler = schedulers.get(module);
        if (cloudTaskScheduler == null) {
            CloudSchedulerLog.logError("CloudTaskSingleScheduler", "isRunning get cloudTaskScheduler null, module:" + module);
            return false;
        }
        return cloudTaskScheduler.isTaskRunning(taskId);
    }

    /**
     * 启动普通cloudtask
     *
     * @param param    {@link CloudStartTaskParam}启动任务参数
     * @param listener {@link TaskEventCallback}监听
     */
    public void start(CloudStartTaskParam param, TaskEventCallback listener) {
        // Returns at once; the task is created and submitted later on the executor thread.
        executor.execute(() -> runStart(param, listener));
    }

    /**
     * 停止单个cloudtask
     *
     * @param module 模块
     * @param taskId taskId
     * @param param  停止参数
     */
    public void stop(String module, String taskId, Bundle param) {
        // Passes a null onStopDone, so no completion notice is sent.
        stop(module, taskId, param, null);
    }

    /**
     * 停止单个cloudtask
     *
     * @param module     模块
     * @param taskId     cloudtask的id
     * @param param      停止参数
     * @param onStopDone 停止回调
     */
    public void stop(String module, String taskId, Bundle param,
                     BundleNotifier onStopDone) {
        executor.execute(() -> runStop(module, taskId, param, onStopDone));
    }

    /**
     * 所有任务停止
     *
     * @param module             模块
     * @param stopParam          stopParam
     * @param callbackOnAllFinis all完成
     */
    public void stopAll(String module, Bundle stopParam,
                        BundleCallback callbackOnAllFinis) {
        // Queued behind earlier starts and stops, so a stopAll issued after a start for the same
        // module sees the scheduler that start created.
        executor.execute(() -> runStopAll(module, stopParam, callbackOnAllFinis));
    }

    /**
     * 所有任务停止
     *
     * @param module             模块
     * @param param              参数
     * @param callbackOnAllFinis 全部完成
     */
    public void stopAllImpl(String module, Bundle param,
                            BundleCallback callbackOnAllFinis) {
        // Called directly, this runs on the caller's thread, outside the executor's ordering.
        TaskScheduler cloudTaskScheduler = schedulers.get(module);
        if (cloudTaskScheduler == null) {
            CloudSchedulerLog.logError("CloudTaskSingleScheduler", "stopAllImpl get cloudTaskScheduler null, module:" + module);
            // With no scheduler for the module, the callback still fires with the Bundle that was
            // passed in, unlike stopImpl, which stays silent.
            if (callbackOnAllFinis != null) {
                callbackOnAllFinis.onBundle(param);
            }
            return;
        }
        cloudTaskScheduler.stopAll(param, callbackOnAllFinis);
    }

    private static class Holder {
        private static final CloudTaskSingleScheduler INSTANCE = new CloudTaskSingleScheduler();
    }
}
