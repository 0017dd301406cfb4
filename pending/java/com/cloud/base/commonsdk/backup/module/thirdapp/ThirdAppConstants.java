/*
 * Builds the file-system locations used when backing up and restoring other apps' packages and
 * data. The base directories are static strings fixed when the class is first loaded. They come
 * from the external storage root and from FileUtil.getAppDataRoot(). The nested CachePaths helpers
 * append a user id and a package id under one of those bases, so each user and package gets its
 * own subdirectory. Two enums supply the stored codes for a record's delete state and its pack
 * format. WeChatCachePaths keeps a separate set of WeChat directories.
 */
package com.cloud.base.commonsdk.backup.module.thirdapp;

import android.os.Environment;

import com.heytap.cloud.commonbase.utils.FileUtil;

import java.io.File;

/**
 * 第三方应用备份路径工厂
 */

public class ThirdAppConstants {

    /**
     * Evaluated once, when the class is initialized, like every static field here; later calls do
     * not recompute it.
     */
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * With a root of /storage/emulated/0 this is /storage/emulated/0/Android/data.
     */
    public static final String androidDataDir = externalStorageRoot + "/Android/data";
    public static final String appFilesRoot = FileUtil.getAppDataRoot();

    public static String joinRootPath(String deltaPath) {
        // Plain concatenation with no separator added, so deltaPath must bring any separator
        // needed between it and the root.
        return appFilesRoot + deltaPath;
    }

    /**
     * getStatus() gives the stored number: DEFAULT is 0, DELETED is 1.
     */
    public enum Status {
        // 默认状态
        DEFAULT(0),
        // 已删除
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
     * 记录压缩类型
     */
    public enum PackType {
        // 未压缩
        RAW("raw"),
        // ZIP 压缩
        ZIP("zip"),
        /**
         * getPackType() returns the lowercase tag, here "tar", not the constant name.
         */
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
     * 第三方应用缓存路径
     */
    public static class CachePaths {

        /**
         * Internal directories append a relative path straight onto FileUtil.getAppDataRoot() with
         * no separator in between, the same joining as joinRootPath.
         */
        public static final String innerPackCacheDir = FileUtil.getAppDataRoot() + "com.heytap.cloud/files/inner_pack_cache";
        public static final String sdcardPackCacheDir = FileUtil.getAppDataRoot() + "com.heytap.cloud/files/sdcard_pack_cache";
        /**
         * External counterparts are built from externalStorageRoot and an explicit /Android/data
         * prefix.
         */
        public static final String fullBackupDownloadExternal = externalStorageRoot + "/Android/data/com.heytap.cloud/files/full_backup_download";
        public static final String fullBackupDownloadInternal = FileUtil.getAppDataRoot() + "com.heytap.cloud/files/full_backup_download";
        public static final String unpackCacheDir = FileUtil.getAppDataRoot() + "com.heytap.cloud/files/unpack_cache/cache";
        public static final String untarCacheTempInternal = FileUtil.getAppDataRoot() + "com.heytap.cloud/files/untar_cache/temp";
        public static final String untarCacheTempExternal = externalStorageRoot + "/Android/data/com.heytap.cloud/files/untar_cache/temp";
        public static final String apkRenameCacheDir = FileUtil.getAppDataRoot() + "com.heytap.cloud/files/apk_rename_cache";

        /**
         * 第三方应用通用：内部包缓存路径：第三方应用安装包（含数据）打包后文件缓存目录
         */
        public static String innerPackPath(String userId, String packageId) {
            // Example: userId "u1" and packageId "p1" give innerPackCacheDir + "/u1/p1" on
            // Android, with no trailing separator.
            return getInnerPackCacheDir() + File.separator + userId + File.separator + packageId;
        }

        /**
         * 第三方应用通用：内部包缓存路径：第三方应用安装包（含数据）打包后文件缓存目录
         */
        public static String getInnerPackCacheDir() {
            return innerPackCacheDir;
        }

        /**
         * 第三方应用通用：第三方应用安装包解包后缓存目录
         */
        public static String unpackCachePath(String userId, String packageId) {
            return getUnpackCacheDir() + File.separator + userId + File.separator + packageId;
        }

        /**
         * 打包缓存目录下的图标下载目录
         */
        public static String iconDownloadDir(String userId, String packageId) {
            // Resolves to <sdcardPackCacheDir>/u1/p1/icon/download/ for the same ids; the trailing
            // separator lets a file name be appended directly.
            return sdcardPackPath(userId, packageId) + File.separator + "icon" + File.separator + "download" + File.separator;
        }

        /**
         * 第三方应用安装包解包后缓存目录
         */
        public static String getUnpackCacheDir() {
            return unpackCacheDir;
        }

        /**
         * 打包缓存目录下的图标上传目录
         */
        public static String iconUploadDir(String userId, String packageId) {
            // Same layout as iconDownloadDir, ending in icon/upload/.
            return sdcardPackPath(userId, packageId) + File.separator + "icon" + File.separator + "upload" + File.separator;
        }

        /**
         * 全量备份包下载后缓存目录
         */
        public static String fullBackupDownloadPath(String packetId) {
            return getFullBackupDownloadDir() + File.separator + packetId;
        }

        /**
         * 全量备份包下载后缓存目录下的模块路径
         */
        public static String fullBackupFilePath(String packetId, String moduleName) {
            // Example: packet "k" and module "m" give <fullBackupDownloadInternal>/k/m.
            return fullBackupDownloadPath(packetId) + File.separator + moduleName;
        }

        /**
         * 全量备份包下载后缓存目录
         */
        public static String getFullBackupDownloadDir() {
            // Returns the internal-storage directory; fullBackupDownloadExternal is a separate
            // constant.
            return fullBackupDownloadInternal;
        }

        /**
         * 第三方应用安装包（含数据）打包后文件缓存目录
         */
        public static String sdcardPackPath(String userId, String packageId) {
            return getSdcardPackCacheDir() + File.separator + userId + File.separator + packageId;
        }

        /**
         * 第三方应用安装包（含数据）打包后文件缓存目录
         */
        public static String getSdcardPackCacheDir() {
            return sdcardPackCacheDir;
        }

        /**
         * External-storage counterpart of untarTempPath, with the same userId/packageId layout.
         */
        public static String untarTempExternalPath(String userId, String packageId) {
            return untarCacheTempExternal + File.separator + userId + File.separator + packageId;
        }

        /**
         * apk重命名缓存目录
         */
        public static String apkRenamePath(String userId, String packageId) {
            // Ends with a separator, unlike innerPackPath or unpackCachePath.
            return apkRenameCacheDir + File.separator + userId + File.separator + packageId + File.separator;
        }

        public static String untarTempPath(String userId, String packageId) {
            return untarCacheTempInternal + File.separator + userId + File.separator + packageId;
        }
    }

    // 微信相关

    @Deprecated
    public static class WeChatCachePaths {

        /**
         * Identical string to CachePaths.fullBackupDownloadExternal.
         */
        public static final String wxFullBackupDownloadExternal = externalStorageRoot + "/Android/data/com.heytap.cloud/files/full_backup_download";

        public static final String wxUnzipCacheDir = FileUtil.getAppDataRoot() + "com.heytap.cloud/files/wx_unzip_cache/cache";
        public static final String wxZipCacheDir = FileUtil.getAppDataRoot() + "com.heytap.cloud/files/wx_zip_cache";
        public static final String wxFullBackupDir = externalStorageRoot + "/Android/data/com.heytap.cloud/files/full_backup/WeiXin";
    }
}
