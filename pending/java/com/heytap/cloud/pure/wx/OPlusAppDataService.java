/*
 * Forwards file operations to a named binder service through a single enum instance, in the same
 * way as the other wrapper but with a different service interface. Before each call, checkService
 * fetches the binder again only when the cached one is null or not alive, and then calls start().
 * No method here is synchronized. openAppDataFile makes at most two attempts through
 * getAppDataFile, with a checkNativeService restart between them. Remote exceptions are logged,
 * and the affected method returns its initial value: -1, true, or an empty list.
 */
package com.heytap.cloud.pure.wx;

import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import service.binder.ServiceBinder;

import com.heytap.cloud.pure.file.FileWrapper;
import com.heytap.cloud.pure.file.FileWrapperContainTime;
import com.oplus.exsystemservice.appdata.IOplusAppDataService;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descripttion: 底层数据服务
 */
public enum OPlusAppDataService {
    /**
     * The single constant is shared process-wide, so all callers use the same binder, proxy and
     * flag.
     */
    INSTANCE;

    private static final String TAG = "OPlusAppDataService";
    /**
     * This is public so other code can look the service up under the same name.
     */
    public static final String SERVICE_NAME = "oplus_app_data_service";
    private static final int WAIT_SERVICE_TIME = 200;
    private IOplusAppDataService mAppService;
    private IBinder mRemote;
    private boolean mNativeServiceStarted = false;


    public static final int TYPE_FOLDER = 4;
    public static final int TYPE_FILE = 8;
    /**
     * start() and setFilePermission results are compared against 0. The int operations return -1
     * when no proxy is reachable or the remote call throws.
     */
    public static final int START_DATA_SERVICE_SUCCESS = 0;
    public static final int START_DATA_SERVICE_FAIL = -1;

    /**
     * Does nothing while the cached binder is non-null and alive; the proxy's own binder is not
     * checked. When the lookup gives null, mRemote becomes null and the method returns before
     * touching the proxy, so callers fail their null check.
     */
    private void checkService() {
        if (mRemote == null || !mRemote.isBinderAlive()) {
            mRemote = ServiceBinder.manager.getService(SERVICE_NAME);
            if (mRemote == null) {
                return;
            }
            Logger.debug(TAG, "checkService: binder=" + mRemote);
            // An existing proxy is kept only while it wraps the fetched binder; otherwise one is built from it.
            if(mAppService == null || mAppService.asBinder() != mRemote){
                mAppService = IOplusAppDataService.Stub.asInterface(mRemote);
            } else{
                Logger.warn(TAG, "checkService ,mAppService isnull");
            }
            if(mAppService != null) {
                try {
                    // start() runs on every refresh. Only a result of 0 sets the flag to true, and
                    // a throw leaves it unchanged.
                    mNativeServiceStarted = mAppService.start() == 0;
                    Logger.debug(TAG, " mAppServiceStart");
                }catch (RemoteException e){
                    Logger.warn(TAG, " exception :" + e.getMessage());
                }
            }
        }
    }

    /**
     * Makes a single attempt to open the file and returns null when there is no proxy or the call
     * throws; openAppDataFile calls it up to twice.
     */
    private ParcelFileDescriptor getAppDataFile(String path) {
        checkService();
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "openAppDataFile mRemote =null");
            return null;
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = mAppService.openAppDataFile(path);
        } catch (RemoteException e) {
            Logger.warn(TAG, " exception :" + e.getMessage());
        }
        return parcelFileDescriptor;
    }

    /**
     * If the remote call throws, the result stays -1.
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
            Logger.warn(TAG, " exception :" + e.getMessage());
        }
        return result;
    }

    /**
     * Unlike checkService, this calls start() even when the binder is alive, building a proxy only
     * if none exists. A null lookup gives a null proxy, so start stays -1. Only success sets the
     * flag, so an earlier true survives a failed start.
     */
    public boolean checkNativeService() {
        int start = START_DATA_SERVICE_FAIL;
        if (mRemote == null || !mRemote.isBinderAlive()) {
            mRemote = ServiceBinder.manager.getService(SERVICE_NAME);
            if (mAppService == null || mAppService.asBinder() != mRemote) {
                mAppService = IOplusAppDataService.Stub.asInterface(mRemote);
            }
            if (mAppService != null) {
                try {
                    start = mAppService.start();
                } catch (RemoteException e) {
                    Logger.warn(TAG, " exception :" + e.getMessage());
                }
            }
        } else {
            if (mAppService == null) {
                mAppService = IOplusAppDataService.Stub.asInterface(mRemote);
            }
            if (mAppService != null) {
                try {
                    start = mAppService.start();
                } catch (RemoteException e) {
                    Logger.warn(TAG, " exception :" + e.getMessage());
                }
            }
        }
        if (start == START_DATA_SERVICE_SUCCESS)
            mNativeServiceStarted = true;
        Logger.warn(TAG, " startNativeService :" + mNativeServiceStarted + ",mRemote:" + mRemote + ",mAppService:" + mAppService+"result:"+start);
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
            Logger.warn(TAG, " exception :" + e.getMessage());
        }
        return result;
    }

    public List<FileWrapper> getAppDataFileList(String path) {
        // If the remote call throws, this empty list is returned. So an empty result can mean
        // either an empty listing or a failed call; only an unreachable service gives null.
        List<FileWrapper> result = new ArrayList<>();
        checkService();
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "getAppDataFileList service =null");
            return null;
        }

        try {
            result = mAppService.getAppDataFileList(path);
        } catch (RemoteException e) {
            Logger.warn(TAG, " exception :" + e.getMessage());
        }
        return result;
    }

    public List<FileWrapperContainTime> getAppDataFileListContainLastModified(String path) {
        // As with getAppDataFileList, a throw gives this empty list and an unreachable service
        // gives null.
        List<FileWrapperContainTime> result = new ArrayList<>();
        checkService();
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "getAppDataFileListContainLastModified service =null");
            return null;
        }

        try {
            result = mAppService.getAppDataFileListContainLastModified(path);
        } catch (RemoteException e) {
            Logger.error(TAG, "getAppDataFileListContainLastModified e: "+ e.getMessage());
        }
        return result;
    }

    /**
     * Trace: the first getAppDataFile call returns null, then checkNativeService runs, and if it
     * reports a start the method sleeps 200 ms. The second attempt goes through checkService
     * again, and its result is returned even if it is null.
     */
    public ParcelFileDescriptor openAppDataFile(String path) {
        ParcelFileDescriptor parcelFileDescriptor = getAppDataFile(path);
        Logger.debug(TAG, "openAppDataFile fd = " + parcelFileDescriptor);
        if (parcelFileDescriptor != null) return parcelFileDescriptor;
        Logger.error(TAG, "openAppDataFile fd is null retry");
        boolean result =  checkNativeService();
        if(result){
            try {
                Thread.sleep(WAIT_SERVICE_TIME);
            } catch (InterruptedException e) {
                // The interruption is only logged, and the second attempt still runs.
                Logger.error(TAG,"openAppDataFile Exception:"+e);
            }
        }
        Logger.warn(TAG,"openAppDataFile reStart APP_DATA_SERVICE: "+result);
        return getAppDataFile(path);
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
            Logger.warn(TAG, " exception :" + e.getMessage());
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
            Logger.warn(TAG, " exception :" + e.getMessage());
        }
        return result;
    }

    public int setFilePermission(String path, int uid, int gid, int mode) {
        checkService();
        if (mRemote == null || mAppService == null) {
            Logger.warn(TAG, "setFilePermission, service =null");
            return START_DATA_SERVICE_FAIL;
        }

        int result = START_DATA_SERVICE_FAIL;
        try {
            // Non-zero results are logged and returned unchanged.
            result = mAppService.setFilePermission(path, uid, gid, mode);
            if (result != START_DATA_SERVICE_SUCCESS) {
                Logger.warn(TAG, "setFilePermission result = " + result);
            }
        } catch (RemoteException e) {
            // On a throw, the result stays -1 and the stack trace goes to standard error.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This skips checkService, so it reports true when nothing is cached. A throw from the remote
     * stop also leaves true. The flag is cleared on both paths, but the binder and proxy stay
     * cached.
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
            Logger.warn(TAG, " exception :" + e.getMessage());
        }
        mNativeServiceStarted = false;
        return result;
    }

    /**
     * Replaces the cached binder every time, even with null, but builds a proxy only when none
     * exists, so an existing proxy is kept even when it wraps a different binder. It never calls
     * start(). It returns true whenever some proxy is held.
     */
    public boolean tryFindService() {
        mRemote = ServiceBinder.manager.getService(SERVICE_NAME);
        if (mAppService == null) {
            mAppService = IOplusAppDataService.Stub.asInterface(mRemote);
        }
        return mAppService != null;
    }
}
