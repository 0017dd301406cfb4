/*
 * Relays task start, stop and status requests from this process to a bound scheduler service over
 * binder, and routes the service's replies back to callers. Each outgoing request gets a fresh id
 * from IdGenerator, and the caller's callback is stored under that id in one of three maps. The
 * matching stub looks the callback up when the service reports back and removes it on terminal
 * events. startTask binds lazily through ensureServiceBound, which blocks on a shared lock until
 * onServiceConnected stores the interface. isRunning and the stop methods never start a bind
 * themselves and answer directly when no service is connected.
 */
package app.cloudtask;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.WorkerThread;

import cloud.quasania.CloudSchedulerLog;

import com.heytap.cloud.scheduler.bean.BundleCallback;
import com.heytap.cloud.scheduler.bean.BundleNotifier;
import com.heytap.cloud.scheduler.bean.CloudScheduleError;
import com.heytap.cloud.scheduler.bean.CloudStartTaskParam;
import com.heytap.cloud.scheduler.bean.ICloudStopAllListener;
import com.heytap.cloud.scheduler.bean.ICloudStopListener;
import com.heytap.cloud.scheduler.bean.ICloudTaskListener;
import com.heytap.cloud.scheduler.bean.TaskEventCallback;
import com.heytap.cloud.scheduler.service.ICloudTaskTransferInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudTaskTransferMgr {
    /**
     * Monitor that guards serviceStarting; callers waiting for the binding wait on it and
     * notifyServiceReady signals it.
     */
    private final Object lock = new Object();
    /**
     * True from a successful bindService call until the next connect or disconnect callback, so
     * concurrent callers wait instead of binding a second time.
     */
    private boolean serviceStarting = false;
    /**
     * Keyed by request id; concurrent maps because entries are added on caller threads and read
     * and removed on binder threads.
     */
    private final Map<String, TaskEventCallback> taskListeners = new ConcurrentHashMap<>();
    private final Map<String, BundleCallback> stopAllListeners = new ConcurrentHashMap<>();
    private final Map<String, BundleNotifier> stopListeners = new ConcurrentHashMap<>();
    /**
     * Volatile so that the unlocked null checks see the interface published by onServiceConnected
     * on another thread.
     */
    private volatile ICloudTaskTransferInterface service;

    /**
     * Delivers the stop-all result at most once per request id and then drops the entry; a reply
     * for an unknown id only runs the remove, which does nothing.
     */
    private final ICloudStopAllListener.Stub stopAllListenerStub = new ICloudStopAllListener.Stub() {
        @Override
        public void onFinish(String requestId, Bundle extras) throws RemoteException {
            BundleCallback stopAllListener = stopAllListeners.get(requestId);
            if(stopAllListener != null) {
                stopAllListener.onBundle(extras);
            }
            stopAllListeners.remove(requestId);
        }
    };

    /**
     * Same pattern as the stop-all stub, for single-task stops registered by stopTaskWithListener.
     */
    private final ICloudStopListener.Stub stopListenerStub = new ICloudStopListener.Stub() {
        @Override
        public void onFinish(String requestId, Bundle extras) throws RemoteException {
            BundleNotifier stopListener = stopListeners.get(requestId);
            if(stopListener != null) {
                stopListener.notifyBundle(extras);
            }
            stopListeners.remove(requestId);
        }
    };

    /**
     * onFinish and onStop always remove the listener, onScheduleFail removes it only when one was
     * found, and onProgress and onStart leave it in place because more events for the same request
     * may follow.
     */
    private final ICloudTaskListener.Stub taskListenerStub = new ICloudTaskListener.Stub() {

        @Override
        public void onFinish(String requestId, Bundle result) throws RemoteException {
            TaskEventCallback cloudTaskListener = taskListeners.get(requestId);
            CloudSchedulerLog.logDebug("CloudTaskTransferMgr", "onFinish cloudTaskListener:" + cloudTaskListener + ", requestId:" + requestId + " ,result:" + result);
            if (cloudTaskListener != null) {
                cloudTaskListener.onFinish(result);
            }
            taskListeners.remove(requestId);
        }

        @Override
        public void onProgress(String requestId, Bundle progressValue) throws RemoteException {
            TaskEventCallback cloudTaskListener = taskListeners.get(requestId);
            if (cloudTaskListener != null) {
                cloudTaskListener.onProgress(progressValue);
            }
        }

        @Override
        public void onScheduleFail(String requestId, CloudStartTaskParam cloudStartTaskParam, CloudScheduleError error) throws RemoteException {
            CloudSchedulerLog.logInfo("CloudTaskTransferMgr", "onScheduleFail requestId:" + requestId + ", cloudScheduleError:" + error);
            TaskEventCallback callback = taskListeners.get(requestId);
            if (callback != null) {
                callback.onScheduleFail(cloudStartTaskParam, error);
                taskListeners.remove(requestId);
            }
        }

        @Override
        public void onStart(String requestId, Bundle extras) throws RemoteException {
            CloudSchedulerLog.logInfo("CloudTaskTransferMgr", "onStart requestId:" + requestId + ", param:" + extras);
            TaskEventCallback callback = taskListeners.get(requestId);
            if (callback != null) {
                callback.onStart(extras);
            }
        }

        @Override
        public void onStop(String requestId, Bundle result) throws RemoteException {
            TaskEventCallback cloudTaskListener = taskListeners.get(requestId);
            CloudSchedulerLog.logDebug("CloudTaskTransferMgr", "onStop cloudTaskListener:" + cloudTaskListener + ", requestId:" + requestId + " ,result:" + result);
            if (cloudTaskListener != null) {
                cloudTaskListener.onStop(result);
            }
            taskListeners.remove(requestId);
        }
    };

    /**
     * On connect, listeners still registered from an earlier binding are cleared before the new
     * interface is stored, and waiting threads are woken. On disconnect, the interface is dropped
     * and waiters are woken too.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            taskListeners.clear();
            CloudTaskTransferMgr.this.service = ICloudTaskTransferInterface.Stub.asInterface(service);
            notifyServiceReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            resetService();
            notifyServiceReady();
        }
    };

    /**
     * Double-checked binding. The volatile fast path skips the lock, and the re-check inside it
     * catches a connection that completed while this thread waited for the lock. For example, when
     * two threads arrive together, the first binds and sets serviceStarting; the second sees the
     * flag and goes straight to the wait, and one notifyAll releases both. It returns false for a
     * null context or a refused bind.
     */
    private boolean ensureServiceBound(Context context) {
        if (service == null) {
            CloudSchedulerLog.logDebug("CloudTaskTransferMgr", "mCloudTaskTransferService null");
            // 绑定服务并等待连接
            synchronized (lock) {
                // 拿到锁
                if(service != null) {
                    CloudSchedulerLog.logDebug("CloudTaskTransferMgr", "mCloudTaskTransferService not null return service");
                    return true;
                }

                if (context == null) {
                    CloudSchedulerLog.logDebug("CloudTaskTransferMgr", "context is null return");
                    return false;
                }

                if (!serviceStarting) {
                    CloudSchedulerLog.logDebug("CloudTaskTransferMgr", "to startService, isServiceStarting: " + serviceStarting);
                    Intent intent = new Intent();
                    // Restricting the intent to this app's own package keeps the implicit action
                    // from resolving to another app's service.
                    intent.setPackage(context.getPackageName());
                    intent.setAction("com.heytap.cloud.scheduler.service.CloudTaskTransferService");
                    // BIND_AUTO_CREATE creates the service if it is not running. The connection
                    // callbacks then arrive on the main thread, which is why callers are marked
                    // WorkerThread.
                    if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                        CloudSchedulerLog.logError("CloudTaskTransferMgr", "bindService returned false");
                        return false;
                    }
                    // Set only after bindService succeeded, so a refused bind leaves later callers
                    // free to try again.
                    serviceStarting = true;
                }
                try {
                    CloudSchedulerLog.logDebug("CloudTaskTransferMgr", "to wait, isServiceStarting: " + serviceStarting);
                    // The loop re-waits after spurious wakeups and after the notifyAll sent on
                    // disconnect, which leaves the service null.
                    while (service == null) {
                        lock.wait();
                    }
                    CloudSchedulerLog.logDebug("CloudTaskTransferMgr", "to return result, mCloudTaskTransferService: " + service);
                } catch (Exception e) {
                    CloudSchedulerLog.logError("CloudTaskTransferMgr", "bindCloudSyncServiceIfNeed wait error " + e.getMessage());
                    // 恢复线程的中断状态
                    Thread.currentThread().interrupt();
                }
            }
        }

        return service != null;
    }

    /**
     * Only task listeners are cleared; pending stop and stop-all listeners stay registered.
     */
    private void resetService() {
        service = null;
        taskListeners.clear();
    }


    /**
     * Holder idiom: the instance is created on the first call, and JVM class initialisation makes
     * that creation thread-safe without locking.
     */
    public static CloudTaskTransferMgr getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final CloudTaskTransferMgr instance = new CloudTaskTransferMgr();
    }

    private CloudTaskTransferMgr() {

    }

    /**
     * Clearing serviceStarting lets a later caller start a fresh bind after a disconnect, and
     * notifyAll wakes every thread blocked in ensureServiceBound.
     */
    private void notifyServiceReady() {
        CloudSchedulerLog.logDebug("CloudTaskTransferMgr", "in notifyservice, isServiceStarting: " + serviceStarting);
        synchronized (lock) {
            serviceStarting = false;
            CloudSchedulerLog.logDebug("CloudTaskTransferMgr", "in notifyservice, notifyall: " + serviceStarting);
            lock.notifyAll();
        }
    }


    /**
     * 查询任务是否在执行中
     */
    @WorkerThread
    public boolean isRunning(Context context, String module, String taskId) {
        // Calling getApplicationContext avoids holding an Activity if a bind happens; a null
        // context throws here.
        context = context.getApplicationContext();
        // While the service is unset this returns false without binding, so ensureServiceBound is
        // reached only when a service is already present, where it takes its fast path.
        if (service == null) {
            CloudSchedulerLog.logError("CloudTaskTransferMgr", "isRunning mCloudTaskTransferService == null module:" + module + ", taskId:" + taskId);
            return false;
        } else if (!ensureServiceBound(context)) {
            CloudSchedulerLog.logError("CloudTaskTransferMgr", "isRunning ipc failed");
            return false;
        }

        try {
            return service.isRunning(module, taskId);
        } catch (Exception e) {
            CloudSchedulerLog.logError("CloudTaskTransferMgr", "isRunning exception:" + e + ", msg:" + e.getMessage());
            return false;
        }
    }

    /**
     * 启动任务，异步回调
     */
    @WorkerThread
    public void startTask(Context context, CloudStartTaskParam param, TaskEventCallback callback) {
        // A failed bind is reported synchronously on the calling thread as ERROR_BINDER_FAILED,
        // and no request id is used.
        if (!ensureServiceBound(context.getApplicationContext())) {
            callback.onScheduleFail(param, CloudScheduleError.ERROR_BINDER_FAILED);
            return;
        }
        String requestId = IdGenerator.nextId();
        try {
            // The listener is registered before the IPC, so a reply the service sends before start
            // returns still finds it.
            taskListeners.put(requestId, callback);
            service.start(requestId, param, taskListenerStub);
        } catch (Exception e) {
            CloudSchedulerLog.logError("CloudTaskTransferMgr", "start exception " + e + ", " + e.getMessage());
            // On failure the entry is removed so it cannot linger, and the callback receives
            // ERROR_IPC_FAILED carrying the exception message.
            taskListeners.remove(requestId);
            callback.onScheduleFail(param, CloudScheduleError.formatError(CloudScheduleError.ERROR_IPC_FAILED, e.getMessage()));
        }
    }

    /**
     * 停止任务
     */
    @WorkerThread
    public boolean stopTask(Context context, String module, String taskId, Bundle extras) {
        // With no listener the stop takes the plain stop path and no reply is awaited.
        return stopTaskWithListener(context, module, taskId, extras, null);
    }

    @WorkerThread
    public boolean stopTaskWithListener(Context context, String module, String taskId, Bundle extras, BundleNotifier callback) {
        String logger = "module:" + module + ", taskId:" + taskId;
        // With no connected service the task is treated as already stopped: the callback receives
        // the caller's own extras, true is returned and no bind is tried.
        if (service == null) {
            CloudSchedulerLog.logError("CloudTaskTransferMgr", "stop mCloudTaskTransferService == null, " + logger);
            if(callback != null) {
                callback.notifyBundle(extras);
            }
            return true;
        }

        String requestId = IdGenerator.nextId();
        try {
            if(callback != null) {
                CloudSchedulerLog.logDebug("CloudTaskTransferMgr", "stopByListener module:" + module + ", " + logger);
                // Registered before the IPC for the same reason as in startTask, so an early
                // onFinish finds it.
                stopListeners.put(requestId, callback);
                service.stopByListener(requestId, module, taskId, extras, stopListenerStub);
            } else {
                CloudSchedulerLog.logDebug("CloudTaskTransferMgr", "stop module:" + module + ", " + logger);
                service.stop(module, taskId, extras);
            }
            return true;
        } catch (Exception e) {
            CloudSchedulerLog.logError("CloudTaskTransferMgr", "stop taskId:" + taskId + ",exception " + e + ", errorMsg:" + e.getMessage());
            // After a failed call the caller still hears back once, with its own extras, and false
            // tells it the service was not reached.
            if(callback != null) {
                stopListeners.remove(requestId);
                callback.notifyBundle(extras);
            }
            return false;
        }
    }



    @WorkerThread
    public boolean stopAllTasks(Context context, String module, Bundle extras,BundleCallback callback) {
        // The id is created even when no IPC follows, because the log line built next includes it.
        String requestId = IdGenerator.nextId();
        String logger = String.format("requestId:%s, module:%s", requestId, module);
        if (service == null) {
            CloudSchedulerLog.logError("CloudTaskTransferMgr", "stopAll mCloudTaskTransferService == null, " + logger);
            if (callback != null) {
                callback.onBundle(extras);
            }
            return true;
        }

        try {
            CloudSchedulerLog.logDebug("CloudTaskTransferMgr", "stopAll " + logger);
            if(callback != null) {
                // Registered under the same id that is passed to the service, which the stop-all
                // stub uses to find it.
                stopAllListeners.put(requestId, callback);
                service.stopAllByListener(requestId, module, extras, stopAllListenerStub);
            } else {
                service.stopAll(module, extras);
            }
            return true;
        } catch (Exception e) {
            if(callback != null) {
                stopAllListeners.remove(requestId);
                callback.onBundle(extras);
            }
            CloudSchedulerLog.logError("CloudTaskTransferMgr", "stopAll " + logger + ", " + e + ", errorMsg:" + e.getMessage());
            return false;
        }
    }
}
