/*
 * Forwards file operations (backup, restore, listing, opening, renaming, deleting, setting
 * permissions) to a binder service looked up by name, through a single enum instance. Each
 * operation first calls checkService, which fetches the binder and rebuilds the proxy again when
 * either looks dead, and then calls start() on it. The operation then returns -1 or null if no
 * proxy is reachable, and otherwise forwards the call. The binder, the proxy and the started flag
 * are shared mutable state on the singleton. openAppDataFile adds one retry, using
 * checkNativeService and a short sleep.
 */
package com.heytap.cloud.pure.wx;

import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import service.binder.ServiceBinder;

import com.coloros.exsystemservice.appdata.IOppoAppDataService;
import com.heytap.cloud.pure.file.FileWrapper;
import com.heytap.cloud.pure.file.FileWrapperContainTime;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The single constant makes a process-wide singleton, so every caller shares the binder, proxy and
 * flag fields below.
 */
public enum ColorAppDataService {
    INSTANCE;

    private static final String TAG = "ColorAppDataService";
    private static final String SERVICE_NAME = "oppo_app_data_service";
    /**
     * Results of start() and setFilePermission are compared against 0. The int operations return
     * -1 when no proxy is reachable or the remote call throws.
     */
    private static final int START_DATA_SERVICE_SUCCESS = 0;
    private static final int START_DATA_SERVICE_FAIL = -1;
    /**
     * This is the number of milliseconds openAppDataFile sleeps after a reported restart, before
     * it tries again.
     */
    private static final int WAIT_SERVICE_TIME = 200;
    /**
     * When retryTime starts at 0, openAppDataFile makes at most two remote open attempts: 0 < 1
     * leads to a retry with 1, and 1 < 1 stops.
     */
    private static final int MAX_RETRY_TIME = 1;
    private IOppoAppDataService mAppService;
    private IBinder mRemote;
    /**
     * checkService assigns this from the result of start(). checkNativeService only ever sets it
     * to true, and stop clears it.
     */
    private boolean mNativeServiceStarted = false;

    /**
     * Two separate liveness checks run here: the cached binder and the binder behind the proxy
     * must each be non-null, alive and answer a ping. If either check fails, both are refreshed
     * and start() is called. A RemoteException from start() is swallowed and leaves the flag as it
     * was.
     */
    private synchronized void checkService() {
        boolean serviceDie = mRemote == null || !mRemote.isBinderAlive() || !mRemote.pingBinder();
        IInterface iInterface = mAppService;
        // The proxy starts out counted as dead, so a null proxy also forces a refresh.
        boolean binderDie = true;
        if(iInterface != null){
            IBinder binder = iInterface.asBinder();
            if(!(binder == null
                    || !binder.isBinderAlive()
                    || !binder.pingBinder())) {
                binderDie =  false;
            }
        }
        Logger.info(TAG, "checkService serviceDie: " + serviceDie + " binderDie: " + binderDie);
        if (serviceDie || binderDie) {
            mRemote = ServiceBinder.manager.getService(SERVICE_NAME);
            Logger.debug(TAG, "checkService: binder=" + mRemote);
            // An existing proxy is kept only if it wraps the newly fetched binder; otherwise one is
            // built from it. A failed lookup gives a null binder, and asInterface then gives null.
            if(mAppService == null || mAppService.asBinder() != mRemote){
                mAppService = IOppoAppDataService.Stub.asInterface(mRemote);
            } else{
                Logger.warn(TAG, "checkService ,mAppService isnot null");
            }
            if(mAppService != null) {
                try {
                    // Because this runs on every refresh, a service found dead is started again
                    // before the pending operation uses it. Any result other than 0 stores false.
                    mNativeServiceStarted = mAppService.start() == START_DATA_SERVICE_SUCCESS;
                    Logger.debug(TAG, " mAppServiceStart");
                }catch (RemoteException e){

                }
            }
        }
    }

    /**
     * Returns the remote result unchanged, or -1 when there is no proxy or the call throws.
     */
    public int backup(String path, String targetPath) {
        checkService();
        int result = START_DATA_SERVICE_FAIL;
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "backup service =null");
            return START_DATA_SERVICE_FAIL;
        }

        try {
            result = mAppService.backup(path, targetPath);
        } catch (RemoteException e) {
        }
        return result;
    }

    /**
     * This only fetches the binder again when the cached one is null or not alive; unlike
     * checkService, it sends no ping and does not check the proxy's binder. Otherwise it reuses
     * the binder and builds a proxy only if none exists. In both branches it calls start(). A
     * failed start leaves an earlier true in place, so the value returned can reflect a past
     * success.
     */
    public synchronized boolean checkNativeService() {
        // This -1 stays when there is no proxy or start() throws, and it counts as failure.
        int start = -1;
        if (mRemote == null || !mRemote.isBinderAlive()) {
            mRemote = ServiceBinder.manager.getService(SERVICE_NAME);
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
        } else {
            if (mAppService == null) {
                mAppService = IOppoAppDataService.Stub.asInterface(mRemote);
            }
            if (mAppService != null) {
                try {
                    start = mAppService.start();
                } catch (RemoteException e) {
                    Logger.error(TAG, " start ex2 :" + e.getMessage());
                }
            }
        }
        if (start == START_DATA_SERVICE_SUCCESS)
            mNativeServiceStarted = true;
        Logger.warn(TAG, " startNativeService :" + mNativeServiceStarted + ",mRemote:" + mRemote + ",mAppService:" + mAppService + ", result:" + start);
        return mNativeServiceStarted;
    }

    public int deleteFileOrFolder(String path) {
        checkService();
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "deleteFileOrFolder, service =null");
            return START_DATA_SERVICE_FAIL;
        }

        int result = START_DATA_SERVICE_FAIL;
        try {
            result = mAppService.deleteFileOrFolder(path);
        } catch (RemoteException e) {
        }
        return result;
    }

    /**
     * Null means the service could not be reached. A remote call that throws also gives null.
     */
    public List<FileWrapper> getAppDataFileList(String path) {
        // This empty list is never returned: it is replaced either by null or by the remote
        // result.
        List<FileWrapper> result = new ArrayList<>();
        checkService();
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "getAppDataFileList service =null");
            return null;
        }

        try {
            result = mAppService.getAppDataFileList(path);
        } catch (RemoteException e) {
            result = null;
        }
        return result;
    }

    /**
     * Returns null when the service is unreachable or the remote call throws; otherwise it returns
     * the remote list as given.
     */
    public List<FileWrapperContainTime> getAppDataFileListContainLastModified(String path) {
        Logger.warn(TAG, "getAppDataFileListContainLastModified path = " + path);
        List<FileWrapperContainTime> result = new ArrayList<>();
        checkService();
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "getAppDataFileListContainLastModified service =null");
            return null;
        }

        try {
            result = mAppService.getAppDataFileListContainLastModified(path);
        } catch (RemoteException e) {
            result = null;
        }
        return result;
    }

    /**
     * retryTime counts the attempts already made, and callers pass 0. Trace: the call with 0 gets
     * null, and since 0 < 1 it runs checkNativeService, sleeps 200 ms if that reports a start, and
     * recurses with 1. If that attempt is also null, 1 < 1 fails and null is returned. An
     * unreachable service returns null at once, with no retry.
     */
    public ParcelFileDescriptor openAppDataFile(String path, int retryTime) {
        Logger.debug(TAG, "openAppDataFile path = " + path + " retryTime: " + retryTime);
        checkService();
        ParcelFileDescriptor fd = null;
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "openAppDataFile mRemote =null");
            return null;
        }
        try {
            fd = mAppService.openAppDataFile(path);
        } catch (RemoteException e) {
            Logger.error(TAG, "openAppDataFile : " + e.getMessage());
        }
        Logger.error(TAG, "openAppDataFile fd = " + fd);
        // A non-null descriptor ends the method, and the caller then owns it.
        if (fd != null) return fd;
        if (retryTime < MAX_RETRY_TIME) {
            Logger.error(TAG, "openAppDataFile FD is null retry");
            // The retry happens even when the restart fails; only the sleep depends on the result.
            boolean result =  checkNativeService();
            if(result){
                try {
                    Thread.sleep(WAIT_SERVICE_TIME);
                } catch (InterruptedException e) {
                    // The interrupt status is restored so callers can see it, and the retry still
                    // goes ahead.
                    Thread.currentThread().interrupt();
                }
                Logger.info(TAG, "openAppDataFile reStart APP_DATA_SERVICE");
            }
            return openAppDataFile(path, retryTime + 1);
        } else {
            return fd;
        }
    }

    public int rename(String oldPath, String newPath) {
        Logger.debug(TAG, "rename :" + oldPath + "," + newPath);
        checkService();
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "rename service =null");
            return START_DATA_SERVICE_FAIL;
        }

        int result = START_DATA_SERVICE_FAIL;
        try {
            result = mAppService.rename(oldPath, newPath);
        } catch (RemoteException e) {
        }
        return result;
    }

    public int restore(String path, String targetPath) {
        Logger.debug(TAG, "restore :" + path + " ->" + targetPath);
        checkService();
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "restore service =null");
            return START_DATA_SERVICE_FAIL;
        }

        int result = START_DATA_SERVICE_FAIL;
        try {
            result = mAppService.restore(path, targetPath);
        } catch (RemoteException e) {
        }
        return result;
    }

    /**
     * uid, gid and mode are passed on unchanged. A non-zero result is logged and returned.
     */
    public int setFilePermission(String path, int uid, int gid, int mode) {
        checkService();
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "setFilePermission, service =null");
            return START_DATA_SERVICE_FAIL;
        }

        int result = START_DATA_SERVICE_FAIL;
        try {
            result = mAppService.setFilePermission(path, uid, gid, mode);
            if (result != START_DATA_SERVICE_SUCCESS) {
                Logger.warn(TAG, "setFilePermission result = " + result);
            }
        } catch (RemoteException e) {
        }
        return result;
    }

    /**
     * This skips checkService, so it never fetches a binder; with none cached it reports true. If
     * the remote stop throws, the result stays true. The flag is cleared on both paths, but the
     * binder and proxy stay cached, so a later checkService calls start() again only if it finds
     * them dead.
     */
    public boolean stop() {
        boolean result = true;
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "exit service =null");
            mNativeServiceStarted = false;
            return true;
        }

        try {
            result = mAppService.stop();
            Logger.debug(TAG, "stop ,result:" + result);
        } catch (RemoteException e) {
        }
        mNativeServiceStarted = false;
        return result;
    }
}
