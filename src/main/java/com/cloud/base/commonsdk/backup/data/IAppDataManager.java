/*
 * Interface extending IInterface for working with application data files. It lists a package's
 * files with or without last-modified times, opens a file as a descriptor and sets uid, gid and
 * permission bits. It also runs backup and restore between paths, renames and deletes, and checks
 * which data service is in use.
 */
package com.cloud.base.commonsdk.backup.data;

import android.os.IInterface;
import android.os.ParcelFileDescriptor;

import com.heytap.cloud.pure.file.FileWrapper;
import com.heytap.cloud.pure.file.FileWrapperContainTime;

import java.util.List;

public interface IAppDataManager extends IInterface {
    boolean checkNewDataService();

    boolean checkInAndroidR();

    List<FileWrapper> getAppDataFileList(String pkgName);

    List<FileWrapperContainTime> getAppDataFileListContainLastModified(String pkgName);

    ParcelFileDescriptor openAppDataFile(String file);

    boolean setFilePermission(String filePath, int uid, int gid, int perm);

    int restore(String in, String out);

    int backup(String in, String out);

    boolean exit();

    int rename(String oldpath, String newpath);

    int deleteFileOrFolder(String filePath);

    void checkService();

    boolean isUsingAppDataService();

}
