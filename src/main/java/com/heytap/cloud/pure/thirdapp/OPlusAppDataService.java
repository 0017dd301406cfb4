/*
 * Wraps a system binder service, looked up by name, in a single enum instance that runs file
 * operations on app data: permission changes, backup, restore, rename, delete, listing and opening
 * files. Most operations first call checkService, which fetches the binder again only when it is
 * missing or dead, rebuilds the interface and calls start(). The binder, the interface and the
 * started flag are state shared by all calls. The file operations report failure as
 * START_DATA_SERVICE_FAIL, as null or as a result with success false, not as exceptions. Opening a
 * file is retried once after the native side is started again.
 */
package com.heytap.cloud.pure.thirdapp;

import android.content.Context;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.heytap.cloud.pure.file.FileWrapper;
import com.heytap.cloud.pure.file.FileWrapperContainTime;
import com.heytap.cloud.pure.util.AppDataServiceWrapper;
import com.heytap.cloud.pure.util.PureDeviceUtil;
import com.oplus.exsystemservice.appdata.IOplusAppDataService;

import java.util.List;

import utils.CloudLog;

public enum OPlusAppDataService {
    INSTANCE;
    private static final String TAG = "OPlusAppDataService";
    public static final int TYPE_FOLDER = 4;
    public static final int TYPE_FILE = 8;
    /**
     * Pause in milliseconds before the second attempt in openAppDataFile, applied only when
     * checkNativeService reports the native side as started.
     */
    private static final int WAIT_SERVICE_TIME = 200;
    public static final String SERVICE_NAME = "oplus_app_data_service";
    public static final int START_DATA_SERVICE_SUCCESS = 0;
    public static final int START_DATA_SERVICE_FAIL = -1;

    /**
     * checkService and checkNativeService replace this binder when it is null or no longer alive,
     * while tryFindService replaces it every time it runs.
     */
    private IBinder mRemote;
    private IOplusAppDataService mAppService;
    //native 层service 是否start
    private boolean mNativeServiceStarted = false;

    /**
     * Returns the remote status code, where 0 is success and any other code is logged; -1 also
     * means the service could not be reached or the call threw RemoteException.
     */
    public int setFilePermission(String path, int uid, int gid, int mod) {
        checkService();
        if (mRemote == null || mAppService == null) {
            CloudLog.warn(TAG, "setFilePermission, service =null");
            return START_DATA_SERVICE_FAIL;
        }
        int result = START_DATA_SERVICE_FAIL;
        try {
            result = mAppService.setFilePermission(path, uid, gid, mod);
            if (result != 0) {
                CloudLog.warn(TAG, "setFilePermission result = " + result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does nothing while the cached binder is alive, so start() runs only when a binder is first
     * obtained or obtained again after it died. When the lookup returns null, mRemote becomes null
     * and every caller stops at its own mRemote check.
     */
    private void checkService() {
        if (mRemote == null || !mRemote.isBinderAlive()) {
            mRemote = PureDeviceUtil.INSTANCE.getServiceBinder(SERVICE_NAME);
            if (mRemote == null) {
                return;
            }
            CloudLog.debug(TAG, "checkService: binder=" + mRemote);

            // An existing interface is kept only while it wraps the newly fetched binder.
            if (mAppService == null || mAppService.asBinder() != mRemote) {
                mAppService = IOplusAppDataService.Stub.asInterface(mRemote);
            } else {
                CloudLog.warn(TAG, "checkService ,mAppService isnull");
            }

            if (mAppService != null) {
                try {
                    int result = mAppService.start();
                    // A nonzero start code clears the flag, while a RemoteException leaves it
                    // unchanged.
                    mNativeServiceStarted = (result == 0);
                    CloudLog.debug(TAG, " mAppServiceStart");
                } catch (RemoteException e) {
                    CloudLog.warn(TAG, " exception :" + e.getMessage());
                }
            }
        }

    }

    //备份 srcPath ---> dstPath
    public int backup(String srcPath, String dstPath) {
        // Follows the same pattern as the other file operations: -1 when the service can't be
        // reached or the call throws, otherwise the code returned by the remote side.
        checkService();
        if (mRemote == null || mAppService == null) {
            CloudLog.warn(TAG, "backup service =null");
            return START_DATA_SERVICE_FAIL;
        }
        int result = START_DATA_SERVICE_FAIL;
        try {
            result = mAppService.backup(srcPath, dstPath);
        } catch (RemoteException e) {
            CloudLog.warn(TAG, " exception :" + e.getMessage());
        }
        return result;
    }

    public int deleteFileOrFolder(String path) {
        checkService();
        if (mRemote == null || mAppService == null) {
            CloudLog.warn(TAG, "deleteFileOrFolder, service =null");
            return START_DATA_SERVICE_FAIL;
        }
        int result = START_DATA_SERVICE_FAIL;
        try {
            result = mAppService.deleteFileOrFolder(path);
        } catch (RemoteException e) {
            CloudLog.warn(TAG, " exception :" + e.getMessage());
        }
        return result;
    }

    public int rename(String oldName, String newName) {
        // Logs both names before the service check, so the attempt is recorded even when the
        // service is unreachable.
        CloudLog.debug(TAG, "rename :" + oldName + "," + newName);
        checkService();
        if (mRemote == null || mAppService == null) {
            CloudLog.warn(TAG, "rename service =null");
            return START_DATA_SERVICE_FAIL;
        }
        int result = START_DATA_SERVICE_FAIL;
        try {
            result = mAppService.rename(oldName, newName);
        } catch (RemoteException e) {
            CloudLog.warn(TAG, " exception :" + e.getMessage());
        }
        return result;
    }

    public int restore(String srcPath, String dstPath) {
        CloudLog.debug(TAG, "restore :" + srcPath + " ->" + dstPath);
        checkService();
        if (mRemote == null || mAppService == null) {
            CloudLog.warn(TAG, "restore service =null");
            return START_DATA_SERVICE_FAIL;
        }
        int result = START_DATA_SERVICE_FAIL;
        try {
            result = mAppService.restore(srcPath, dstPath);
        } catch (RemoteException e) {
            CloudLog.warn(TAG, " exception :" + e.getMessage());
        }
        return result;
    }

    /**
     * Does not call checkService, so it neither looks up nor starts the service. With no cached
     * service it reports true, and a RemoteException also leaves the result true. Every path
     * clears the started flag.
     */
    public boolean stop() {
        if (mRemote == null || mAppService == null) {
            CloudLog.warn(TAG, "exit service =null");
            mNativeServiceStarted = false;
            return true;
        }
        boolean result = true;
        try {
            result = mAppService.stop();
            CloudLog.debug(TAG, "stop ,result:" + result);
        } catch (RemoteException e) {
            CloudLog.warn(TAG, " exception :" + e.getMessage());
        }
        mNativeServiceStarted = false;
        return result;
    }

    public AppDataFileCompactListResult getAppDataFileList(Context context, String pkgName) {
        return getAppDataFileListInner(context, false, pkgName);
    }

    /**
     * @param pkgName 包名
     * @return 查询结果
     */
    public AppDataFileCompactListResult getAppDataFileListContainLastModified(Context context, String pkgName) {
        return getAppDataFileListInner(context, true, pkgName);
    }

    /**
     * If the service is unreachable, returns a new result with success false and an error message,
     * and makes no query. Otherwise AppDataServiceWrapper builds the listing through the callbacks
     * below, and containLastModified is passed through to it.
     */
    private AppDataFileCompactListResult getAppDataFileListInner(Context context, boolean containLastModified, String pkgName) {
        checkService();
        AppDataFileCompactListResult result = new AppDataFileCompactListResult();
        if (mRemote == null || mAppService == null) {
            CloudLog.warn(TAG, "OPlusAppDataService getAppDataFileListContainLastModified service =null");
            result.success = false;
            result.errorMsg = "OPlusAppDataService getAppDataFileListContainLastModified service =null";
            return result;
        }
        // The callbacks read mAppService when they run, not when they are created, so a binder
        // replaced during the retry in openAppDataFile is used by later list calls.
        return AppDataServiceWrapper.getInstance().getAppDataFileCompactList(context, pkgName, containLastModified, new AppDataServiceWrapper.AppDataQuery() {
            @Override
            public ParcelFileDescriptor openFileDescriptor(String path) {
                return openAppDataFile(path);
            }

            @Override
            public List<FileWrapper> getAppDataFileList(String pkgName) throws RemoteException {
                return mAppService.getAppDataFileList(pkgName);
            }

            @Override
            public List<FileWrapperContainTime> getAppDataFileListContainLastModified(String pkgName) throws RemoteException {
                return mAppService.getAppDataFileListContainLastModified(pkgName);
            }
        });
    }

    /**
     * 获取文件描述符
     * 1. 调用跨进程接口 获取，
     * 2. 判断 service 是否被kill
     * 3. 判断是否是 kill 返回null，则重新startService
     * 4. 再次获取文件描述符
     */
    public ParcelFileDescriptor openAppDataFile(String dataPath) {
        // Makes at most two attempts. If checkNativeService reports the native side started, the
        // method waits WAIT_SERVICE_TIME before the second attempt. An interrupt during the wait
        // is logged and the retry still runs. The second result is returned as it is, even when
        // null.
        ParcelFileDescriptor fd = this.getAppDataFile(dataPath);
        CloudLog.debug(TAG, "openAppDataFile fd = " + fd);
        if (fd == null) {
            CloudLog.error(TAG, "openAppDataFile fd is null retry");
            boolean serviceStart = checkNativeService();
            if (serviceStart) {
                try {
                    Thread.sleep(WAIT_SERVICE_TIME);
                } catch (InterruptedException e) {
                    CloudLog.error(TAG, "openAppDataFile Exception:" + e);
                }
            }
            CloudLog.warn(TAG, "openAppDataFile reStart APP_DATA_SERVICE: " + serviceStart);
            fd = this.getAppDataFile(dataPath);
        }
        return fd;
    }

    /**
     * 检测 native service 是否可用，否则重新拉起service,并设置 native service状态
     */
    public boolean checkNativeService() {
        // Unlike checkService, this calls start() on every call, not only when the binder is
        // obtained again. The flag is never reset here: after an earlier successful start, a later
        // start returning -1 still gives true.
        int result = START_DATA_SERVICE_FAIL;
        if (mRemote == null || !mRemote.isBinderAlive()) {
            // The fetched binder is not checked for null. asInterface(null) yields null, so
            // mAppService becomes null, start() is skipped and result stays -1.
            mRemote = PureDeviceUtil.INSTANCE.getServiceBinder(SERVICE_NAME);

            if (mAppService == null || mAppService.asBinder() != mRemote) {
                mAppService = IOplusAppDataService.Stub.asInterface(mRemote);
            }
            if (mAppService != null) {
                try {
                    result = mAppService.start();
                } catch (RemoteException e) {
                    CloudLog.warn(TAG, " exception :" + e.getMessage());
                }
            }
        } else {
            // With a live binder, an existing interface is reused; a new one is created only when
            // none is cached.
            if (mAppService == null) {
                mAppService = IOplusAppDataService.Stub.asInterface(mRemote);
            }
            if (mAppService != null) {
                try {
                    result = mAppService.start();
                } catch (RemoteException e) {
                    CloudLog.warn(TAG, " exception :" + e.getMessage());
                }
            }
        }
        if (result == START_DATA_SERVICE_SUCCESS) {
            mNativeServiceStarted = true;
        }
        CloudLog.warn(TAG, " startNativeService :" + mNativeServiceStarted
                + ",mRemote:" + mRemote
                + ",mAppService:" + mAppService
                + "result:" + result);

        return mNativeServiceStarted;
    }

    /**
     * 跨进程获取文件描述符
     */
    private ParcelFileDescriptor getAppDataFile(String dataPath) {
        // Returns null both when the service is unreachable and on RemoteException.
        // openAppDataFile treats both cases alike and answers with one restart and retry.
        checkService();
        if (mRemote == null || mAppService == null) {
            CloudLog.warn(TAG, "openAppDataFile mRemote =null");
            return null;
        }
        ParcelFileDescriptor pfd = null;
        try {
            pfd = mAppService.openAppDataFile(dataPath);
        } catch (RemoteException e) {
            CloudLog.warn(TAG, " exception :" + e.getMessage());
        }
        return pfd;
    }

    /**
     * 服务中查找service,并获取AppService 对象
     */
    public boolean tryFindService() {
        // Replaces the cached binder without a liveness check but keeps any existing interface, so
        // the return value only says whether some interface is cached. It never calls start().
        mRemote = PureDeviceUtil.INSTANCE.getServiceBinder(SERVICE_NAME);
        if (mAppService == null) {
            mAppService = IOplusAppDataService.Stub.asInterface(mRemote);
        }
        return mAppService != null;
    }

}
