/*
 * Process-wide singleton that carries out app-data file work (listing, backup, restore, rename,
 * delete, permission and open) by passing each call to OPlusAppDataService. Most calls first check
 * checkInAndroidR; below Android R they skip the service and return -1, null or a failed list
 * result. checkNewDataService polls the native service until it answers, and it raises
 * mIsUsingAppDataService, which exit lowers again. clearAppUserData goes to ThirdAppDataManager
 * instead, and checkService caches a binder that asBinder hands back.
 */
package com.heytap.cloud.pure.api.impl;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import utils.CloudLog;

import com.heytap.cloud.pure.file.IAppDataManager;
import com.heytap.cloud.pure.thirdapp.AppDataFileCompactListResult;
import com.heytap.cloud.pure.thirdapp.OPlusAppDataService;
import com.heytap.cloud.pure.util.PureDeviceUtil;
import com.heytap.cloud.pure.util.ThirdAppDataManager;

public enum PureAppDataManager implements IAppDataManager {
    INSTANCE;

    private static final String TAG = "AppDataManager";
    private static final String BIN_PATH = "bin";
    private static final String SERVICE_NAME = "AppDataService";
    private static final String DESCRIPTOR = "android.hardware.IAppDataManager";
    private static final int TYPE_FOLDER = 0x00000004;
    private static final int TYPE_FILE = 0x00000008;
    private static final int DELAY_TIME = 500;
    private static final int WAIT_SERVICE_TIME = 200;
    private static final int DELAY_2_SECONDS = 2000;
    private static final int MAX_TRY_3_TIME = 3;
    private static final int MAX_TRY_20_TIME = 20;
    private static final int MAX_TRY_10_TIME = 10;
    private static final boolean DEBUG_FILE = false;
    /**
     * Binder looked up by checkService; it stays null until checkService runs, and asBinder
     * returns it unchanged, even when null.
     */
    private IBinder mRemote;
    /**
     * Volatile so that a value set on one thread is seen by others; checkNewDataService sets it
     * and exit clears it.
     */
    public volatile boolean mIsUsingAppDataService = false;

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void checkService() {
        // Looks the binder up again only when none is cached or the cached one's process has died;
        // a live binder is reused.
        if (mRemote == null || !mRemote.isBinderAlive()) {
            mRemote = PureDeviceUtil.INSTANCE.getServiceBinder(SERVICE_NAME);
            CloudLog.debug(TAG, "checkService: binder=" + mRemote);
        }
    }

    @Override
    public boolean checkNewDataService() {
        // Raised before polling starts, so it stays true even if all 20 tries fail.
        mIsUsingAppDataService = true;
        int tryTime = 0;
        boolean succeed = false;
        // Up to 20 tries with a 500 ms sleep after each failure, so a service that never answers
        // costs about 10 s before false is returned.
        while (tryTime < MAX_TRY_20_TIME) {
            tryTime++;
            succeed = OPlusAppDataService.INSTANCE.checkNativeService();
            CloudLog.info(TAG, "checkNewDataService tryTime = " + tryTime + " succeed = " + succeed);
            if (!succeed) {
                try {
                    Thread.sleep(DELAY_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Re-sets the interrupt flag and stops polling; the method then returns false
                    // from the last failed try.
                    Thread.currentThread().interrupt();
                    break;
                }
            } else {
                try {
                    // After a success it waits 2 s before returning; an interrupt here is only
                    // printed, the flag is not re-set and true is still returned.
                    Thread.sleep(DELAY_2_SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return succeed;
    }

    @Override
    public AppDataFileCompactListResult getAppDataFileList(Context context, String srcDataPath) {
        if (checkInAndroidR()) {
            return OPlusAppDataService.INSTANCE.getAppDataFileList(context, srcDataPath);
        } else {
            // Below Android R the service is not called; the caller gets a result with success
            // false and a message.
            AppDataFileCompactListResult listResult = new AppDataFileCompactListResult();
            listResult.success = false;
            listResult.errorMsg = "sdk below Android R not support";
            return listResult;
        }
    }

    @Override
    public AppDataFileCompactListResult getAppDataFileListContainLastModified(Context context, String appDirPath) {
        if (checkInAndroidR()) {
            return OPlusAppDataService.INSTANCE.getAppDataFileListContainLastModified(context, appDirPath);
        } else {
            AppDataFileCompactListResult listResult = new AppDataFileCompactListResult();
            listResult.success = false;
            listResult.errorMsg = "sdk below Android R not support";
            return listResult;
        }
    }

    @Override
    public boolean clearAppUserData(String packageName) {
        return ThirdAppDataManager.INSTANCE.clearAppUserData(packageName);
    }

    @Override
    public int backup(String srcFilePath, String dstPath) {
        if (checkInAndroidR()) {
            return OPlusAppDataService.INSTANCE.backup(srcFilePath, dstPath);
        }
        // -1 means the SDK is below Android R; any other value comes from the service.
        return -1;
    }

    @Override
    public int restore(String backupFilePath, String restorePath) {
        if (checkInAndroidR()) {
            return OPlusAppDataService.INSTANCE.restore(backupFilePath, restorePath);
        }
        return -1;
    }

    @Override
    public ParcelFileDescriptor openAppDataFile(String filePath) {
        if (checkInAndroidR()) {
            return OPlusAppDataService.INSTANCE.openAppDataFile(filePath);
        } else {
            return null;
        }
    }

    @Override
    public boolean checkInAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    @Override
    public int rename(String oldPath, String newPath) {
        if (checkInAndroidR()) {
            return OPlusAppDataService.INSTANCE.rename(oldPath, newPath);
        }
        return -1;
    }

    @Override
    public boolean setFilePermission(String filePath, int uid, int gid, int selinuxType) {
        // There is no SDK check here, and the tries are made back to back with no delay between
        // them. Up to 3 tries; only a result of 0 counts as success. For example, results 1, 1 and
        // 1 give false, while 1 then 0 gives true after two calls.
        int tryTime = 0;

        boolean setPermission = false;
        while (tryTime < MAX_TRY_3_TIME) {
            tryTime++;
            int result = OPlusAppDataService.INSTANCE.setFilePermission(filePath, uid, gid, selinuxType);
            CloudLog.info(TAG, "setFilePermission tryTime = " + tryTime + " result = " + result);
            if (result == 0) {
                setPermission = true;
                break;
            }
        }
        return setPermission;
    }

    @Override
    public int deleteFileOrFolder(String filePath) {
        // Unlike backup or rename, this call is not gated on the SDK level.
        return OPlusAppDataService.INSTANCE.deleteFileOrFolder(filePath);
    }

    @Override
    public boolean isUsingAppDataService() {
        return mIsUsingAppDataService;
    }

    @Override
    public boolean exit() {
        // Below Android R it returns false and leaves mIsUsingAppDataService as it is.
        if (checkInAndroidR()) {
            mIsUsingAppDataService = false;
            // Because isMobileMoveUsingAppDataService returns true, this branch is taken on every
            // R or later device, so stop is not reached and false is returned.
            if (isMobileMoveUsingAppDataService()) {
                CloudLog.debug(TAG, "exit mobile move is using");
                return false;
            }
            return OPlusAppDataService.INSTANCE.stop();
        }
        return false;
    }

    /**
     * Returns the constant true.
     */
    public static boolean isMobileMoveUsingAppDataService() {
        return true;
    }
}
