/*
 * Exposes a task scheduler to other processes through a bound service: onBind hands out one Binder
 * stub, and each incoming call is forwarded to the shared CloudTaskSingleScheduler instance. Start
 * and the listener-based stop calls wrap the client's remote listener in a local callback that
 * tags every event with the caller's requestId and relays it back over IPC. Failures while
 * delivering to the client are logged rather than thrown, so the scheduler side never receives an
 * IPC error from a callback.
 */
package com.heytap.cloud.scheduler.service;

import static cloud.quasania.CloudSchedulerLog.logDebug;
import static cloud.quasania.CloudSchedulerLog.logError;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import cloud.quasania.CloudTaskSingleScheduler;

import com.heytap.cloud.scheduler.bean.CloudScheduleError;
import com.heytap.cloud.scheduler.bean.CloudStartTaskParam;
import com.heytap.cloud.scheduler.bean.ICloudStopAllListener;
import com.heytap.cloud.scheduler.bean.ICloudStopListener;
import com.heytap.cloud.scheduler.bean.ICloudTaskListener;
import com.heytap.cloud.scheduler.bean.TaskEventCallback;

public class CloudTaskTransferService extends Service {

    private static final String TAG = "CloudTaskTransferService";

    /**
     * Created once per service instance and returned from every bind, so all clients of this
     * service share the same stub; calls from other processes arrive on Binder threads.
     */
    private final ICloudTaskTransferInterface.Stub transferStub = new ICloudTaskTransferInterface.Stub() {

        // Relays the stop-all result to the client with its original requestId; a RemoteException,
        // for example when the client process has died, is logged and swallowed so it does not
        // escape into the scheduler's callback.
        private static void notifyStopAllFinished(
                @NonNull ICloudStopAllListener listener,
                @NonNull String requestId,
                @NonNull Bundle data,
                @NonNull Bundle result) {
            try {
                listener.onFinish(requestId, result);
            } catch (RemoteException throwable) {
                logError(TAG, "stopAll ipc failed e:" + throwable + " ," + throwable.getMessage());
            }
        }

        // Same relay as notifyStopAllFinished, but for the single-task stop listener.
        private static void notifyStopFinished(
                @NonNull ICloudStopListener listener,
                @NonNull String requestId,
                @NonNull Bundle data,
                @NonNull Bundle result) {
            try {
                listener.onFinish(requestId, result);
            } catch (RemoteException throwable) {
                logError(TAG, "stopByListener ipc failed e:" + throwable + " ," + throwable.getMessage());
            }
        }

        // Answered synchronously: a remote caller blocks until this value is returned and written
        // into the reply.
        @Override
        public boolean isRunning(String module, String taskId) throws RemoteException {
            return CloudTaskSingleScheduler.getInstance().isRunning(module, taskId);
        }

        @Override
        public void start(String requestId, CloudStartTaskParam cloudStartTaskParam, ICloudTaskListener taskListener) throws RemoteException {
            logDebug(TAG, "start requestId:" + requestId + ", cloudStartTaskParam:" + cloudStartTaskParam);
            // The callback captures requestId so each event sent back can be matched by the client
            // to this start call; results come only through these callbacks, since start itself
            // returns nothing.
            CloudTaskSingleScheduler.getInstance().start(cloudStartTaskParam, new TaskEventCallback() {
                @Override
                public void onFinish(@NonNull Bundle bundleData) {
                    // Catches only RemoteException here, while the other event relays below catch
                    // any Exception.
                    try {
                        taskListener.onFinish(requestId, bundleData);
                    } catch (RemoteException e) {
                        logError(TAG, "onFinish ipc failed e:" + e + " ," + e.getMessage());
                    }
                }

                @Override
                public void onProgress(@NonNull Bundle data) {
                    try {
                        taskListener.onProgress(requestId, data);
                    } catch (Exception throwable) {
                        logError(TAG, "onProgress ipc failed e:" + throwable + " " + throwable.getMessage());
                    }

                }

                @Override
                public void onStart(@NonNull Bundle data) {
                    try {
                        taskListener.onStart(requestId, data);
                    } catch (Exception throwable) {
                        logError(TAG, "onStart ipc failed e:" + throwable + " " + throwable.getMessage());
                    }

                }

                @Override
                public void onStop(@NonNull Bundle data) {
                    try {
                        taskListener.onStop(requestId, data);
                    } catch (Exception throwable) {
                        logError(TAG, "onStop ipc failed e:" + throwable + " " + throwable.getMessage());
                    }

                }

                @Override
                public void onScheduleFail(@NonNull CloudStartTaskParam cloudParam, @NonNull CloudScheduleError error) {
                    try {
                        taskListener.onScheduleFail(requestId, cloudParam, error);
                    } catch (Exception throwable) {
                        logError(TAG, "onStart ipc failed e:" + throwable + " " + throwable.getMessage());
                    }
                }
            });
        }

        @Override
        public void stop(String module, String taskId, Bundle bundle) throws RemoteException {
            logDebug(TAG, "stop module:" + module + ", taskId:" + taskId);
            CloudTaskSingleScheduler.getInstance().stop(module, taskId, bundle);
        }

        // No completion callback is passed to the scheduler, so a caller of stopAll gets no finish
        // notification; stopAllByListener is the variant that reports back.
        @Override
        public void stopAll(String module, Bundle bundle) throws RemoteException {
            logDebug(TAG, "stopAll module:" + module);
            CloudTaskSingleScheduler.getInstance().stopAll(module, bundle, null);
        }

        @Override
        public void stopAllByListener(String requestId, String module, Bundle bundle, ICloudStopAllListener listener) throws RemoteException {
            logDebug(TAG, "stopAllByListener module:" + module);
            // The lambda runs when the scheduler reports completion and forwards the result Bundle
            // to the client together with the caller's requestId.
            CloudTaskSingleScheduler.getInstance().stopAll(module, bundle, result -> notifyStopAllFinished(listener, requestId, bundle, result));
        }

        @Override
        public void stopByListener(String requestId, String module, String taskId, Bundle bundle, ICloudStopListener listener) throws RemoteException {
            logDebug(TAG, String.format("stopByListener module:%s, taskId:%s", module, taskId));
            // Same pattern for one task, using the stop overload that takes a completion callback.
            CloudTaskSingleScheduler.getInstance().stop(module, taskId, bundle, result -> notifyStopFinished(listener, requestId, bundle, result));
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same stub, whatever the Intent contains.
        return transferStub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logDebug(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logDebug(TAG, "onDestroy");
    }


}
