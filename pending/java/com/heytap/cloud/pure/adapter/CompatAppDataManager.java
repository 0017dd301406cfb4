/*
 * Routes third-party app data operations (listing, opening, backup, restore, rename, delete,
 * permission changes, clearing user data) to one of two service singletons, OPlusAppDataService or
 * ColorAppDataService. The choice rests on mSupportOplusAppDataService, which checkNewDataService
 * sets once by probing the OPlus service up to three times. Until that call runs, every routed
 * call goes to ColorAppDataService, so checkNewDataService should come before the file operations.
 * It also waits for the chosen native service to answer. Below Android R most operations return
 * -1, null or a failed AppDataResult, but deleteFileOrFolder, setFilePermission and
 * clearAppUserData make no version check.
 */
package com.heytap.cloud.pure.adapter;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.heytap.cloud.pure.file.IAppDataManager;
import com.heytap.cloud.pure.thirdapp.AppDataResult;
import com.heytap.cloud.pure.thirdapp.ColorAppDataService;
import com.heytap.cloud.pure.thirdapp.OPlusAppDataService;
import com.heytap.cloud.pure.util.ServiceBinderUtils;
import com.heytap.cloud.pure.util.ThirdAppDataManager;

import logging.Logger;

/**
 * 第三方应用文件数据采集、恢复
 *
 */
public enum CompatAppDataManager implements IAppDataManager {
    /**
     * A single enum constant gives one shared instance per process, so the detection flags below
     * are shared by every caller.
     */
    INSTANCE;

    private static final String TAG = "AppDataManager";
    private static final String BIN_PATH = "bin";
    private static final boolean DEBUG_FILE = false;

    private static final String DESCRIPTOR = "android.hardware.IAppDataManager";
    private static final String SERVICE_NAME = "AppDataService";

    private static final int TYPE_FOLDER = 0x0004;
    private static final int TYPE_FILE = 0x0008;

    private static final int MAX_TRY_3_TIME = 0x03;
    private static final int MAX_TRY_10_TIME = 0x0A;
    private static final int MAX_TRY_20_TIME = 0x14;
    private static final int WAIT_SERVICE_TIME = 0xC8;
    private static final int DELAY_TIME = 0x01F4;
    private static final int DELAY_2_SECONDS = 1000 * 2;

    /**
     * Cached binder for the service named AppDataService. Only checkService fills and refreshes
     * it, so asBinder returns null before the first checkService call.
     */
    private IBinder mRemote;

    /**
     * 调用接口为第三方恢复、采集
     */
    public volatile boolean mIsUsingAppDataService = false;

    /**
     * False selects ColorAppDataService. It is set only inside checkNewDataService, so after the
     * first detection its value is fixed for the life of the process.
     */
    private boolean mSupportOplusAppDataService = false;
    /**
     * Marks that OPlus detection has run. It stays true even when all three probes failed, so a
     * failed detection is never repeated.
     */
    private boolean mChecked = false;

    @Override
    public boolean clearAppUserData(String packageName) {
        // Delegates directly, with no Android version check and no service selection.
        return ThirdAppDataManager.INSTANCE.clearAppUserData(packageName);
    }

    @Override
    public int rename(String srcFile, String destFile) {
        // Below Android R the call never reaches either service and -1 is returned, the same
        // failure value used by backup and restore.
        if (checkInAndroidR()) {
            if (mSupportOplusAppDataService) {
                return OPlusAppDataService.INSTANCE.rename(srcFile, destFile);
            } else {
                return ColorAppDataService.INSTANCE.rename(srcFile, destFile);
            }
        } else {
            return -1;
        }
    }

    @Override
    public boolean checkInAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    @Override
    public int backup(String destPath, String srcFile) {
        if (checkInAndroidR()) {
            if (mSupportOplusAppDataService) {
                return OPlusAppDataService.INSTANCE.backup(destPath, srcFile);
            } else {
                return ColorAppDataService.INSTANCE.backup(destPath, srcFile);
            }
        } else {
            return -1;
        }
    }

    @Override
    public int deleteFileOrFolder(String path) {
        // Unlike rename, backup and restore, there is no Android R check here, so the selected
        // service is called on every version.
        if (mSupportOplusAppDataService) {
            return OPlusAppDataService.INSTANCE.deleteFileOrFolder(path);
        } else {
            return ColorAppDataService.INSTANCE.deleteFileOrFolder(path);
        }
    }

    @Override
    public void checkService() {
        // A new binder is fetched only when none is cached or the cached one has died; a live
        // binder is reused.
        if (mRemote == null || !mRemote.isBinderAlive()) {
            mRemote = ServiceBinderUtils.INSTANCE.getService("AppDataService");
            Logger.debug(TAG, "checkService: binder=" + mRemote);
        }
    }

    @Override
    public boolean checkNewDataService() {
        // The flag is raised before any probing, so isUsingAppDataService reports true even if the
        // native service never answers and false is returned.
        mIsUsingAppDataService = true;
        if (!mChecked) {
            // Probes at most three times with no pause and stops at the first success. Three
            // failures leave the ColorAppDataService path selected.
            for (int i = 0; i < MAX_TRY_3_TIME; i++) {
                mSupportOplusAppDataService = OPlusAppDataService.INSTANCE.tryFindService();
                if (mSupportOplusAppDataService) {
                    break;
                }
            }
            mChecked = true;
        }
        Logger.info(TAG, "checkNewDataService , mSupportOplusAppDataService:" + mSupportOplusAppDataService);
        boolean succeed = false;
        // Up to 20 checks, 500 ms apart, so the calling thread can block for about 10 s. After a
        // success it waits another 2 s before returning. An interrupt between checks restores the
        // interrupt flag and ends the loop.
        for (int i = 0; i < MAX_TRY_20_TIME; i++) {
            if (mSupportOplusAppDataService) {
                succeed = OPlusAppDataService.INSTANCE.checkNativeService();
            } else {
                succeed = ColorAppDataService.INSTANCE.checkNativeService();
            }
            Logger.info(TAG, "checkNewDataService tryTime = " + (i + 1) + " succeed = " + succeed);
            if (!succeed) {
                try {
                    Thread.sleep(DELAY_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            } else {
                try {
                    Thread.sleep(DELAY_2_SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return succeed;
    }

    public static boolean isMobileMoveUsingAppDataService() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openAppDataFile(String path) {
        if (checkInAndroidR()) {
            if (mSupportOplusAppDataService) {
                return OPlusAppDataService.INSTANCE.openAppDataFile(path);
            } else {
                // The Color service takes an extra int argument, and 0 is passed here.
                return ColorAppDataService.INSTANCE.openAppDataFile(path, 0);
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean exit() {
        if (checkInAndroidR()) {
            // The flag is cleared before the mobile-move check, so isUsingAppDataService turns
            // false even on the path that returns false.
            mIsUsingAppDataService = false;
            // isMobileMoveUsingAppDataService returns true, so on Android R and later this branch
            // is taken and exit returns false.
            if (isMobileMoveUsingAppDataService()) {
                Logger.debug(TAG, "exit mobile move is using");
                return false;
            }
            if (mSupportOplusAppDataService) {
                return OPlusAppDataService.INSTANCE.stop();
            } else {
                return ColorAppDataService.INSTANCE.stop();
            }
        } else {
            return false;
        }
    }

    @Override
    public AppDataResult getAppDataFileListContainLastModified(Context context, String appName) {
        if (checkInAndroidR()) {
            if (mSupportOplusAppDataService) {
                return OPlusAppDataService.INSTANCE.getAppDataFileListContainLastModified(context, appName);
            } else {
                return ColorAppDataService.INSTANCE.getAppDataFileListContainLastModified(context, appName);
            }
        } else {
            // Below Android R a failed result with a message is returned instead of null, so
            // callers can read success and message without a null check.
            AppDataResult result = new AppDataResult();
            result.success = false;
            result.message = "AppDataManager below Android R not support";
            return result;
        }
    }

    @Override
    public AppDataResult getAppDataFileList(Context context, String appName) {
        if (checkInAndroidR()) {

            if (mSupportOplusAppDataService) {
                return OPlusAppDataService.INSTANCE.getAppDataFileList(context, appName);
            } else {
                return ColorAppDataService.INSTANCE.getAppDataFileList(context, appName);
            }
        } else {
            AppDataResult result = new AppDataResult();
            result.success = false;
            result.message = "sdk below Android R not support";
            return result;
        }
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public boolean isUsingAppDataService() {
        return mIsUsingAppDataService;
    }

    @Override
    public int restore(String destPath, String srcFile) {
        if (checkInAndroidR()) {
            if (mSupportOplusAppDataService) {
                return OPlusAppDataService.INSTANCE.restore(destPath, srcFile);
            } else {
                return ColorAppDataService.INSTANCE.restore(destPath, srcFile);
            }
        } else {
            return -1;
        }
    }

    @Override
    public boolean setFilePermission(String path, int uid, int gid, int ownership) {
        // Makes up to three back-to-back attempts with no delay, and a result of 0 counts as
        // success. Example: results -1 then 0 log tryTime 1 and 2 and return true, while three
        // non-zero results return false.
        int reTry = 0;
        boolean isSend = false;
        while (reTry < MAX_TRY_3_TIME) {
            reTry++;
            int result = 0;
            if (mSupportOplusAppDataService) {
                result = OPlusAppDataService.INSTANCE.setFilePermission(path, uid, gid, ownership);
            } else {
                result = ColorAppDataService.INSTANCE.setFilePermission(path, uid, gid, ownership);
            }
            Logger.warn(TAG, "setFilePermission tryTime = " + reTry + " result = " + result);
            if (result == 0) {
                isSend = true;
                break;
            }
        }
        return isSend;
    }
}
