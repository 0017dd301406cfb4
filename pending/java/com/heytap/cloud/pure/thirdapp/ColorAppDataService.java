/*
 * Keeps one shared connection to a system service looked up by name, and forwards file listing,
 * opening, permission, delete, rename, backup and restore requests to it. Each file operation
 * first calls checkService. checkService fetches the binder again and calls start() when either
 * the raw binder or the interface's binder is dead. When there is no binding or a call fails, the
 * result is -1, null, or an AppDataResult with success false. mNativeServiceStarted tracks whether
 * start() last reported 0.
 */
package com.heytap.cloud.pure.thirdapp;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.coloros.exsystemservice.appdata.IOppoAppDataService;
import com.heytap.cloud.pure.file.FileWrapper;
import com.heytap.cloud.pure.file.FileWrapperContainTime;
import com.heytap.cloud.pure.util.AppDataServiceWrapper;
import com.heytap.cloud.pure.util.ServiceBinderUtils;

import java.util.List;

import logging.Logger;

/**
 * The single constant makes this the one shared instance, and its fields hold the connection that
 * every method reads and replaces.
 */
public enum ColorAppDataService {
    INSTANCE;
    private static final String TAG = "ColorAppDataService";
    private static final String SERVICE_NAME = "oppo_app_data_service";
    /**
     * Set from the result of start(): true when it returned 0, cleared by stop, and only ever
     * raised to true by checkNativeService.
     */
    private boolean mNativeServiceStarted = false;
    private IBinder mRemote = null;
    private IOppoAppDataService mAppService = null;
    private static final int WAIT_SERVICE_TIME = 200;
    /**
     * Allows one extra attempt: openAppDataFile starts at retry 0, retries once at 1, then stops
     * because 1 is not below 1.
     */
    private static final int MAX_RETRY_TIME = 1;
    private static final int START_DATA_SERVICE_SUCCESS = 0;
    private static final int START_DATA_SERVICE_FAIL = -1;


    /**
     * Synchronized so two callers cannot fetch and restart the service at the same time. Both the
     * raw binder and the interface's binder must be alive and answer a ping. Otherwise the service
     * is fetched again by name and started, so a restarted service is picked up before the next
     * request.
     */
    private synchronized void checkService() {
        boolean serviceDie = false;
        boolean binderDie = false;
        if (mRemote == null || !mRemote.isBinderAlive() || !mRemote.pingBinder()) {
            serviceDie = true;
        }
        IBinder binder = null;
        if (mAppService == null || (binder = mAppService.asBinder()) == null ||
                !binder.isBinderAlive() ||
                !binder.pingBinder()) {
            binderDie = true;
        }
        Logger.info(TAG, "checkService serviceDie: " + serviceDie + " binderDie: " + binderDie);
        if (serviceDie || binderDie) {
            mRemote = ServiceBinderUtils.INSTANCE.getService(SERVICE_NAME);
            Logger.debug(TAG, "checkService: binder=" + mRemote);

            // Keeps the existing interface object when it already wraps the freshly fetched
            // binder, and wraps the new one otherwise.
            if (mAppService == null || mAppService.asBinder() != mRemote) {
                mAppService = IOppoAppDataService.Stub.asInterface(mRemote);
            } else {
                Logger.warn(TAG, "checkService ,mAppService isnot null");
            }

            // A RemoteException from start() is dropped, which leaves mNativeServiceStarted at its
            // old value while the new binding is still used.
            try {
                if (mAppService != null) {
                    int ret = mAppService.start();
                    mNativeServiceStarted = ret == START_DATA_SERVICE_SUCCESS ? true : false;
                    Logger.debug(TAG, " mAppServiceStart");
                }
            } catch (RemoteException ex) {
            }
        }
    }

    /**
     * Shared body of both listing calls: needLastModified goes to
     * AppDataServiceWrapper.queryFileList, along with callbacks for opening files and for both
     * list variants. With no binding it skips the wrapper and returns success false.
     */
    private AppDataResult getAppDataFileListInner(Context context, boolean needLastModified, String input) {
        checkService();
        if (mRemote != null && mAppService != null) {
           return AppDataServiceWrapper.getInstance().queryFileList(context, input, needLastModified,
                        new AppDataServiceWrapper.Callback() {
                            @Override
                            public ParcelFileDescriptor openFile(String key) {
                                // Starts at retry 0, so each file the wrapper opens gets one retry
                                // through openAppDataFile.
                                return openAppDataFile(key, 0);
                            }

                            @Override
                            public List<FileWrapper> getAppDataFileList(String input) throws RemoteException {
                                // Reads mAppService when the wrapper calls back, not when the
                                // callback was built, so a binding replaced in between is the one
                                // used.
                                return mAppService.getAppDataFileList(input);
                            }

                            @Override
                            public List<FileWrapperContainTime> getAppDataFileListContainLastModified(String input) throws RemoteException {
                                return mAppService.getAppDataFileListContainLastModified(input);
                            }
                        });
        }
        AppDataResult appDataResult = new AppDataResult();
        Logger.warn(TAG, "ColorAppDataService getAppDataFileListContainLastModified service =null");
        appDataResult.success = false;
        appDataResult.message = "ColorAppDataService getAppDataFileListContainLastModified service =null";
        return appDataResult;
    }

    public AppDataResult getAppDataFileList(Context context, String input) {
        return getAppDataFileListInner(context, false, input);
    }

    public AppDataResult getAppDataFileListContainLastModified(Context context, String input) {
        return getAppDataFileListInner(context, true, input);
    }

    /**
     * retry counts the attempts already made. Example: at retry 0, a null descriptor triggers
     * checkNativeService, then a 200 ms sleep if that reports started, then a call with retry 1.
     * If that is null too, 1 < MAX_RETRY_TIME fails and null is returned. A RemoteException counts
     * as a null descriptor.
     */
    public ParcelFileDescriptor openAppDataFile(String input, int retry) {
        Logger.debug(TAG, "openAppDataFile path = " + input + " retryTime: " + retry);

        checkService();
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "openAppDataFile mRemote =null");
            return null;
        }
        ParcelFileDescriptor fd = null;
        try {
            fd = mAppService.openAppDataFile(input);
        } catch (RemoteException e) {
            Logger.error(TAG, "openAppDataFile : " + e.getMessage());
        }
        Logger.debug(TAG, "openAppDataFile fd = " + fd);
        if (fd == null && retry < MAX_RETRY_TIME) {
            Logger.error(TAG, "openAppDataFile FD is null retry");
            if (checkNativeService()) {
                try {
                    Thread.sleep(WAIT_SERVICE_TIME);
                } catch (InterruptedException e) {
                }
                Logger.info(TAG, "openAppDataFile reStart APP_DATA_SERVICE");
            }
            return openAppDataFile(input, ++retry);
        }
        return fd;
    }

    /**
     * Returns the service's code unchanged and logs nonzero ones; -1 also stands for a
     * RemoteException or no binding.
     */
    public int setFilePermission(String input, int uid, int uid2, int pid) {
        checkService();
        if (mRemote != null && mAppService != null) {
            try {
                int result = mAppService.setFilePermission(input, uid, uid2, pid);
                if (result != 0) {
                    Logger.warn(TAG, "setFilePermission result = " + result);
                }
                return result;
            } catch (RemoteException ex) {
                return -1;
            }
        }
        Logger.warn(TAG, "setFilePermission, service =null");
        return -1;
    }


    /**
     * This and the rename, backup and restore calls follow the same pattern without logging: the
     * service's code, or -1 on a RemoteException or no binding.
     */
    public int deleteFileOrFolder(String input) {
        checkService();
        if (mRemote != null && mAppService != null) {
            try {
                return mAppService.deleteFileOrFolder(input);
            } catch (RemoteException ex) {
                return -1;
            }
        }
        Logger.warn(TAG, "deleteFileOrFolder, service =null");
        return -1;
    }

    public int rename(String input, String input2) {
        Logger.debug(TAG, "rename :" + input + ","  + input2);
        checkService();
        if (mRemote != null && mAppService != null) {
            try {
                int result = mAppService.rename(input, input2);
                return result;
            } catch (RemoteException ex) {
                return -1;
            }
        }
        Logger.warn(TAG, "rename service =null");
        return -1;
    }

    public int backup(String input, String input2) {
        checkService();
        if (mRemote != null && mAppService != null) {
            try {
                return mAppService.backup(input, input2);
            } catch (RemoteException ex) {
                return -1;
            }
        }
        Logger.warn(TAG, "backup service =null");
        return -1;
    }

    public int restore(String input, String input2) {
        Logger.debug(TAG, "restore :" + input + " ->" + input2);
        checkService();
        if (mRemote != null && mAppService != null) {
            try {
                return mAppService.restore(input, input2);
            } catch (RemoteException ex) {
                return -1;
            }
        }
        Logger.warn(TAG, "restore service =null");
        return -1;
    }


    /**
     * Forces a start() and returns the started flag. It trusts a live raw binder without pinging
     * it and only builds the interface if it is missing; a null or dead binder is fetched again. A
     * failed start leaves the flag alone, so an earlier success still returns true.
     */
    public synchronized boolean checkNativeService() {
        int start = -1;
        if (mRemote != null && mRemote.isBinderAlive()) {
            if (mAppService == null) {
                mAppService = IOppoAppDataService.Stub.asInterface(mRemote);
            }

            if (mAppService != null) {
                try {
                    start = mAppService.start();
                } catch (RemoteException e2) {
                    Logger.error(TAG, " start ex2 :" + e2.getMessage());
                }
            }
        } else {
            mRemote = ServiceBinderUtils.INSTANCE.getService(SERVICE_NAME);
            if (mAppService == null || mAppService.asBinder() != mRemote) {
                mAppService = IOppoAppDataService.Stub.asInterface(mRemote);
            }

            if (mAppService != null) {
                try {
                    start = mAppService.start();
                } catch (RemoteException e) {
                    Logger.error(TAG, " start ex1 :" + e.getMessage());
                }
            }
        }
        if (start == START_DATA_SERVICE_SUCCESS) {
            mNativeServiceStarted = true;
        }
        Logger.warn(TAG, " startNativeService :" + mNativeServiceStarted + ",mRemote:"
                + mRemote + ",mAppService:" + mAppService + ", result:" + start);
        return mNativeServiceStarted;
    }

    /**
     * Stops only the binding already held, without calling checkService. The flag is cleared on
     * every path. The return is the service's answer, or true when there is no binding or the call
     * throws, because result starts at true.
     */
    public boolean stop() {
        if (mRemote != null && mAppService != null) {
            boolean result = true;
            try {
                result = mAppService.stop();
                Logger.debug(TAG, "stop ,result:" + result);
            } catch (RemoteException e) {

            }
            mNativeServiceStarted = false;
            return result;
        }
        Logger.warn(TAG, "exit service =null");
        mNativeServiceStarted = false;
        return true;
    }
}
