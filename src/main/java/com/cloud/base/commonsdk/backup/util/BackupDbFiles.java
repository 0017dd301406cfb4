/*
 * Builds the names and locations of a data source's home database and of its downloaded backup
 * copy in the app's database directory, and deletes, hashes and integrity-checks that backup copy.
 * Every backup name comes from getBackupDbName, so getBackupFile, hasBackupFile, verifyBackupFile,
 * isDatabaseCorrupted and deleteBackupFiles all address the same file for a given dbName. The
 * suffixes list adds the SQLite -shm and -wal companion files wherever a whole set of paths is
 * needed.
 */
package com.cloud.base.commonsdk.backup.util;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context.GlobalContext;
import com.cloud.base.commonsdk.backup.data.db.ThirdDataBackupDatabase;
import com.heytap.cloud.commonbase.utils.Md5Utils;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataCacheCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 备份过程中操作DB文件
 */
public class BackupDbFiles {
    /**
     * Order is main file, then shared-memory file, then write-ahead log; the empty suffix yields
     * the database file itself.
     */
    private static List<String> suffixes = new ArrayList<>();

    static {
        suffixes.add("");
        suffixes.add("-shm");
        suffixes.add("-wal");
    }

    /**
     * 删除备份过程中产生的各种文件
     *
     * @param dbName 数据源业务标识
     */
    public static void deleteBackupFiles(String dbName) {
        // Only the backup copy and its companions are deleted, never the home database from
        // getDatabasePaths; the results of File.delete are ignored, so a file that is already
        // missing is not an error.
        List<File> backupDbFiles = getBackupFilePaths(dbName);
        for (File f : backupDbFiles) {
            f.delete();
        }
        ThirdDataCacheCleaner.clearCache(dbName);
    }

    /**
     * 获取home下DB文件及其shm、wal文件的路径。
     *
     * @param dbName 数据源业务标识
     * @return 包含Db文件及其相关的数据。
     */
    public static List<File> getDatabasePaths(String dbName) {
        List<File> pathes = new ArrayList<>();
        for (String suffix : suffixes) {
            pathes.add(GlobalContext.getContext().getDatabasePath(dbName + suffix));
        }
        return pathes;
    }

    /**
     * 获取某个数据源备份过程中，远程的DB文件的名称
     *
     * @param dbName 数据源业务标识
     *
     * @return 业务标识替换“.”后，加“备份”标识和“.db”类型标识的DB文件名称。
     */
    @NonNull
    public static String getBackupDbName(String dbName) {
        // Every dot is replaced, not just the first; for example, "com.app.notes" becomes
        // "com_app_notes_backup.db".
        return dbName.replace(".", "_") + "_backup.db";
    }

    @NonNull
    private static List<File> getBackupFilePaths(String dbName) {
        List<File> files = new ArrayList<>();
        final String backupDbName = getBackupDbName(dbName);
        for (String suffix : suffixes) {
            files.add(GlobalContext.getContext().getDatabasePath(backupDbName + suffix));
        }
        return files;
    }

    /**
     * 获取某个数据源备份过程中，远程的DB文件对象。
     *
     * @param dbName 数据源业务标识
     *
     * @return 远程备份DB文件对象
     */
    @NonNull
    public static File getBackupFile(String dbName) {
        final String backupDbName = getBackupDbName(dbName);
        return GlobalContext.getContext().getDatabasePath(backupDbName);
    }

    /**
     * 校验备份DB文件的md5
     *
     * @param homeDbName 数据源业务标识
     * @param md5 备份文件md5，为空时返回false
     * @return 校验失败或者不支持校验false
     */
    public static boolean verifyBackupFile(String homeDbName, String md5) {
        // An empty expected hash and a missing backup file both count as a failed check rather
        // than as an error.
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        boolean hasBackupFile = hasBackupFile(homeDbName);
        if (!hasBackupFile) {
            return false;
        }
        ThirdDataBackupDatabase.closeDataBase(homeDbName);
        // The comparison uses String.equals, so it is case-sensitive and md5 must use the same
        // letter case that Md5Utils produces.
        return md5.equals(Md5Utils.md5OfFile(getBackupFile(homeDbName)));
    }

    /**
     * 判断备份DB文件是否损坏
     *
     * @param dbName 数据源业务标识
     * @return 损坏true
     */
    public static boolean isDatabaseCorrupted(String dbName) {
        // true表示损坏，false未损坏。
        boolean ret = true;
        SQLiteDatabase db = null;
        try {
            String backDbName = getBackupDbName(dbName);
            File backupDb = GlobalContext.getContext().getDatabasePath(backDbName);
            // Opened read-only so that the check never writes to the file; a missing or unreadable
            // file throws here and is reported as corrupted.
            db = SQLiteDatabase.openDatabase(
                    backupDb.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            ret = !db.isDatabaseIntegrityOk();
        } catch (Exception e) {
            ret = true;
        } finally {
            // 使用finally块确保数据库连接被关闭
            if (db != null) {
                db.close();
            }
        }
        return ret;
    }

    public static boolean hasBackupFile(String db) {
        File targetDb = getBackupFile(db);
        return targetDb.exists();
    }
}
