/*
 * Process-wide singleton that sends show and dismiss requests to the one registered IDiskObserver;
 * with none registered, every request does nothing. Each request returns early, with a log line,
 * if its context is null. hideAll, showNotification and the error methods get their context from
 * AppContextProvider. The upload and download error methods post the failure notification and then
 * check for pending transfers on a background executor. If none are pending, they dismiss the
 * matching in-progress notification on the main thread.
 */
package com.nearme.clouddisk.module.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.heytap.cloud.disk.TransferType;

import appcontext.AppContextProvider;

import executor.ExecutorHolder;

public class DalneTiaNotificationManager {
    private static final String TAG = "DalneTiaNotificationManager";
    private static final String NULL_CONTEXT_LOG = "context == null";
    /**
     * Thirty seconds in milliseconds (30 * 1000 = 30000).
     */
    private static final int DEFAULT_NOTIFY_LIMIT_TIME = 30 * 1000;

    /**
     * Only one observer is held; registering replaces the previous one, and null means requests
     * are dropped.
     */
    private IDiskObserver mDiskObserver;

    private DalneTiaNotificationManager() {
    }

    public static DalneTiaNotificationManager getInstance() {
        return SingleClass.instance;
    }

    /**
     * JVM class initialization creates the instance once, on the first getInstance call.
     */
    private static class SingleClass {
        private final static DalneTiaNotificationManager instance = new DalneTiaNotificationManager();
    }

    @SuppressLint("LongLogTag")
    public void dismissDiskDownloadNotification(Context context) {
        if (context == null) {
            Log.d(TAG, NULL_CONTEXT_LOG);
            return;
        }
        if (mDiskObserver != null) {
            mDiskObserver.dismissCloudDownloadNotification(context);
        }
    }

    @SuppressLint("LongLogTag")
    public void dismissDiskNotification(Context context) {
        if (context == null) {
            Log.d(TAG, NULL_CONTEXT_LOG);
            return;
        }
        if (mDiskObserver != null) {
            mDiskObserver.dismissCloudCollectNotification(context);
        }
    }

    @SuppressLint("LongLogTag")
    public void dismissDiskUploadNotification(Context context) {
        if (context == null) {
            Log.d(TAG, NULL_CONTEXT_LOG);
            return;
        }
        if (mDiskObserver != null) {
            mDiskObserver.dismissCloudUploadNotification(context);
        }
    }

    public void dismissNoSpaceNotification(Context context) {
        if (context == null) {
            Log.d(TAG, NULL_CONTEXT_LOG);
            return;
        }
        if (mDiskObserver != null) {
            mDiskObserver.dismissCloudCollectSpaceErrNotification(context);
        }
    }

    public void hideAll() {
        Context context = AppContextProvider.getContext();
        if (context == null) {
            Log.d(TAG, NULL_CONTEXT_LOG);
            return;
        }
        if (mDiskObserver != null) {
            mDiskObserver.dismissAll(context);
        }
    }

    public void registerDalneTiaObserver(IDiskObserver observer) {
        this.mDiskObserver = observer;
    }

    @SuppressLint("LongLogTag")
    public void showDiskNotification(Context context, int type) {
        if (context == null) {
            Log.d(TAG, NULL_CONTEXT_LOG);
            return;
        }
        if (mDiskObserver != null) {
            mDiskObserver.showCloudCollectNotification(context, type);
        }
    }

    /**
     * The context is captured before the work is scheduled. The failure notification (id 14) is
     * posted first, then the downloading one (id 18) is dismissed. Because hasUpDowningData here
     * returns false, the dismissal is always scheduled.
     */
    public void showDownloadError() {
        final Context context = AppContextProvider.getContext();
        showNotification(CollectState.STATE_CLOUD_DOWNLOAD_FAIL);
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                if (!hasUpDowningData(TransferType.TYPE_DOWNLOAD.getValue())) {
                    ExecutorHolder.executeOnMain(new Runnable() {
                        @Override
                        public void run() {
                            dismissDiskDownloadNotification(context);
                        }
                    });
                }
            }
        });
    }

    /**
     * statusNotify should be a CollectState value; through DalneTiaObserver any other value
     * reaches NotificationParam and throws IllegalArgumentException.
     */
    public void showNotification(int statusNotify) {
        Context context = AppContextProvider.getContext();
        showDiskNotification(context, statusNotify);
    }

    /**
     * Same flow as showDownloadError, for ids 15 (upload fail) and 17 (uploading). Here the
     * context is fetched again on the main thread at dismissal time.
     */
    public void showUploadError() {
        showNotification(CollectState.STATE_CLOUD_UPLOAD_FAIL);
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                if (!hasUpDowningData(TransferType.TYPE_UPLOAD.getValue())) {
                    ExecutorHolder.executeOnMain(new Runnable() {
                        @Override
                        public void run() {
                            dismissDiskUploadNotification(AppContextProvider.getContext());
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns false for any fileType, which the error methods read as no transfers pending.
     */
    public boolean hasUpDowningData(int fileType) {
        return false;
    }
}
