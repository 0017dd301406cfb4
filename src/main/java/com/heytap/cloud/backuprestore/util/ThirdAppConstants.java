/*
 * Builds the fixed file-system locations used by backup and restore, as strings computed once when
 * each class is first loaded. The top-level fields start from external storage and the app data
 * directory. PackCachePaths joins those bases with per-user and per-package segments using
 * File.separator. PackType and Status pair each constant with the code it stands for. Nothing is
 * created on disk; callers only get path strings.
 */
package com.heytap.cloud.backuprestore.util;

import android.os.Environment;

import com.heytap.cloud.commonbase.utils.FileUtil;

import java.io.File;

public class ThirdAppConstants {

    /**
     * Evaluated once at class load, so a later change in the external storage location is not
     * picked up.
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String androidDataPath = externalStoragePath + "/Android/data";

    public static final String rootPath = FileUtil.getAppDataDirPath();

    /**
     * Plain concatenation with no separator added, so path must carry whatever separator is needed
     * after rootPath; a null path appends the text "null".
     */
    public static String resolvePath(String path) {
        return rootPath + path;
    }

    /**
     * Each base below is fixed when this nested class is first used, and the helpers only append
     * segments. For example, innerPackPath("u1", "pkg") gives innerPackCache + "/u1/pkg" on
     * Android.
     */
    public static class PackCachePaths {
        /**
         * Bases built from getAppDataDirPath are joined to their suffix with no separator added
         * here.
         */
        public static final String innerPackCache = FileUtil.getAppDataDirPath() + "com.heytap.cloud/files/inner_pack_cache";
        public static final String sdcardPackCache = FileUtil.getAppDataDirPath() + "com.heytap.cloud/files/sdcard_pack_cache";
        /**
         * Same relative suffix as fullBackupDownload, but rooted under external storage's
         * Android/data instead of the app data directory.
         */
        public static final String androidFullBackupDownload = externalStoragePath + "/Android/data/com.heytap.cloud/files/full_backup_download";
        public static final String fullBackupDownload = FileUtil.getAppDataDirPath() + "com.heytap.cloud/files/full_backup_download";
        public static final String unpackCache = FileUtil.getAppDataDirPath() + "com.heytap.cloud/files/unpack_cache/cache";
        public static final String untarCacheTemp = FileUtil.getAppDataDirPath() + "com.heytap.cloud/files/untar_cache/temp";
        public static final String androidUntarCacheTemp = externalStoragePath + "/Android/data/com.heytap.cloud/files/untar_cache/temp";
        public static final String apkRenameCache = FileUtil.getAppDataDirPath() + "com.heytap.cloud/files/apk_rename_cache";

        public static String innerPackPath(String userId, String packName) {
            return innerPackCache + File.separator + userId + File.separator + packName;
        }

        public static String getInnerPackCache() {
            return innerPackCache;
        }

        public static String unpackPath(String userId, String packName) {
            return unpackCache + File.separator + userId + File.separator + packName;
        }

        public static String getUnpackCache() {
            return unpackCache;
        }

        /**
         * fileName becomes a directory level here; fullBackupDownloadFile nests one more level
         * under it.
         */
        public static String fullBackupDownloadPath(String fileName) {
            return getFullBackupDownload() + File.separator + fileName;
        }

        /**
         * Two levels under fullBackupDownload: key "k1" and name "a.zip" give fullBackupDownload +
         * "/k1/a.zip".
         */
        public static String fullBackupDownloadFile(String fileKey, String fileName) {
            return fullBackupDownloadPath(fileKey) + File.separator + fileName;

        }

        public static String getFullBackupDownload() {
            return fullBackupDownload;
        }

        public static String sdcardPackPath(String userId, String packName) {
            return sdcardPackCache + File.separator + userId + File.separator + packName;
        }

        public static String getSdcardPackCache() {
            return sdcardPackCache;
        }

        /**
         * Same user/package layout as untarTempPath, but under the external storage temp base.
         */
        public static String androidUntarTempPath(String userId, String packName) {
            return androidUntarCacheTemp + File.separator + userId + File.separator + packName;
        }

        public static String untarTempPath(String userId, String packName) {
            return untarCacheTemp + File.separator + userId + File.separator + packName;
        }

        /**
         * Nested under sdcardPackPath and ends with a separator, so callers can append a file name
         * directly. For example, "u1" and "pkg" give sdcardPackCache + "/u1/pkg/icon/upload/".
         */
        public static String iconUploadDir(String userId, String packageName) {
            return sdcardPackPath(userId, packageName) + File.separator + "icon" + File.separator + "upload" + File.separator;
        }

        /**
         * Also ends with a separator, unlike the pack, unpack and untar helpers.
         */
        public static String apkRenamePath(String userId, String packagename) {
            return apkRenameCache + File.separator + userId + File.separator + packagename + File.separator;
        }
    }

    /**
     * Each constant carries the lowercase name returned by getPackType; for example, ZIP gives
     * "zip".
     */
    public enum PackType {
        RAW("raw"),
        ZIP("zip"),
        TAR("tar");

        private final String packType;

        PackType(String packType) {
            this.packType = packType;
        }

        public String getPackType() {
            return packType;
        }
    }

    /**
     * Each constant carries an int code: DEFAULT is 0 and DELETED is 1.
     */
    public enum Status {
        DEFAULT(0),
        DELETED(1);

        private final int status;

        Status(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * Holds path constants only; androidFullBackupDownloadDir has the same value as
     * PackCachePaths.androidFullBackupDownload.
     */
    @Deprecated
    public static class WeiXinCachePaths {

        public static final String wxZipCache = FileUtil.getAppDataDirPath() + "com.heytap.cloud/files/wx_zip_cache";
        public static final String androidFullBackupDownloadDir = externalStoragePath + "/Android/data/com.heytap.cloud/files/full_backup_download";
        public static final String wxUnzipCache = FileUtil.getAppDataDirPath() + "com.heytap.cloud/files/wx_unzip_cache/cache";
        public static final String weiXinBackupDir = externalStoragePath + "/Android/data/com.heytap.cloud/files/full_backup/WeiXin";

    }

}
