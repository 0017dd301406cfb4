/*
 * Decides whether a downloaded local file matches its cloud copy by comparing MD5 digests. Each
 * local file's digest is cached under its full path so that unchanged files are not hashed again.
 * The cache is one process-wide LruCache. An entry is reused only while the file's current size
 * and last-modified time both equal the values recorded when it was hashed.
 */
package com.nearme.dalnetia.manager.common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.cloud.base.commonsdk.baseutils.MD5Util;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.dalnetia.module.filemanager.common.FileWrapper;
import com.nearme.dalnetia.util.DalneTiaUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 对于MD5校验的文件缓冲
 * **/

public class MD5CheckFileManager {
    private static final String TAG = "MD5CheckFileManager";
    private static final int MD5_MSG_CACHE_NUM = 500;
    /**
     * LruCache counts each entry as size 1 by default, so this holds at most 500 paths and evicts
     * the least recently used one when full. It is public and static, so any code can read or
     * change it.
     */
    public static final LruCache<String, FileCacheBean> sMD5CheckCache = new LruCache<>(MD5_MSG_CACHE_NUM);

    private MD5CheckFileManager() {
    }

    public static LruCache<String, FileCacheBean> getMD5CheckCache() {
        return sMD5CheckCache;
    }

    public static boolean isSameFileLocalAndCloud(CloudFileTransEntity fileInfo){
        // No separator is inserted between the root and the local path. The resulting string is
        // both the file opened and the cache key.
        String filePath = DalneTiaSettingManager.getInstance().CLOUD_DRIVE_DOWNLOAD_ROOT_PATH + fileInfo.getLocalPath();
        File srcFile = new FileWrapper(filePath);
        // A missing local file counts as not matching, and no cache entry is made for it.
        if (!srcFile.exists()) {
            return false;
        }
        FileCacheBean fileCacheBean = sMD5CheckCache.get(filePath);
        String srcFileMD5;
        String cloudFileMD5 = fileInfo.getMd5();
        // Rehash when there is no entry or the file changed. For example, a file cached at 1024
        // bytes that now has 2048 bytes is hashed again even if its modification time is
        // unchanged.
        if (fileCacheBean == null || fileCacheBean.mFileSize != srcFile.length() || fileCacheBean.mLastModifyTime != srcFile.lastModified()) {
            srcFileMD5 = MD5Util.getFileMD5(srcFile);
            fileCacheBean = new FileCacheBean(srcFile.length(), srcFile.lastModified(), srcFileMD5);
            // The new entry replaces any stale one for the same path, so later calls skip hashing
            // until the file changes again.
            sMD5CheckCache.put(filePath, fileCacheBean);
            return TextUtils.equals(srcFileMD5, cloudFileMD5);
        } else {
            return TextUtils.equals(fileCacheBean.fileMD5, cloudFileMD5);
        }
    }

    private static void setViewVisibility(final WeakReference<Activity> activityRef, final View view, final int visibility, final String md5) {
        if (!DalneTiaUtil.checkActivityIsAlive(activityRef.get())) {
            return;
        }
        if (!TextUtils.equals((String) view.getTag(), md5)) {
            return;
        }
        if (DalneTiaExecutorHelper.getInstance().isMainThread()) {
            view.setVisibility(visibility);
        } else {
            DalneTiaExecutorHelper.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * Snapshot of a file's size, modification time and digest, taken when it was hashed. Its
     * fields are public and mutable.
     */
    public static class FileCacheBean {
        public long mFileSize;
        public long mLastModifyTime;
        public String fileMD5;

        public FileCacheBean(long fileSize, long lastModifyTime, String fileMD5) {
            this.mFileSize = fileSize;
            this.mLastModifyTime = lastModifyTime;
            this.fileMD5 = fileMD5;
        }
    }

}
