/*
 * Binder interface for app-data file work: paths in, with int status codes or booleans out, plus
 * list results, a file descriptor and checks of the service's state.
 */
package com.heytap.cloud.pure.file;

import android.content.Context;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.heytap.cloud.pure.thirdapp.AppDataFileCompactListResult;

public interface IAppDataManager extends IInterface {
    int backup(String src, String dstZip);
    int restore(String srcZip, String destDataPath);
    int deleteFileOrFolder(String filePath);
    boolean setFilePermission(String filePath, int uid, int gid, int selinuxContext);
    void checkService();
    int rename(String oldPath, String dstPath);
    AppDataFileCompactListResult getAppDataFileList(Context context, String appDataPath);
    /**
     * The only method marked NonNull, so callers can expect a result object even on failure rather
     * than null.
     */
    @NonNull
    AppDataFileCompactListResult getAppDataFileListContainLastModified(Context context, String appDataPath);
    boolean clearAppUserData(String packageName);
    boolean isUsingAppDataService();
    boolean checkInAndroidR();
    boolean exit();
    boolean checkNewDataService();
    ParcelFileDescriptor openAppDataFile(String filePath);
}
