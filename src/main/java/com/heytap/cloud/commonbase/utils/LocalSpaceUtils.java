/*
 * Reports the free bytes on the app's external files storage and on the data partition, each as
 * block size times available blocks, and checks the data partition against a 100 MB floor.
 */
package com.heytap.cloud.commonbase.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import app.context.GlobalContext;
import utils.CloudLog;

public class LocalSpaceUtils {

    /**
     * 获取应用外部文件目录所在存储的可用空间
     *
     * @return long 可用字节数，出错时为-1
     */
    public static long getExternalAvailableSize() {
        long total;
        try {
            // Any exception here, including one caused by a null directory when external storage
            // is unavailable, is caught and reported as -1.
            File file = GlobalContext.getContext().getExternalFilesDir(null);
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSizeLong();
            long availableBlocks = statFs.getAvailableBlocksLong();
            total = blockSize * availableBlocks;
        } catch (Exception e) {
            CloudLog.error("LocalSpaceUtil", "getExternalFilesAvailableSize e= " + e);
            return -1;
        }
        if (CloudLog.isDebug) {
            CloudLog.debug("LocalSpaceUtil", "getExternalFilesAvailableSize total= " + total);
        }
        return total;
    }

    /**
     * Unlike the external variant, this method has no catch, so a StatFs failure reaches the
     * caller.
     */
    public static long getInternalAvailableSize(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long size = availableBlocks * blockSize;
        // The log uses integer division, so 1572864000 bytes shows as 1500 MB.
        CloudLog.debug("LocalSpaceUtil", "internal available size: " + size/1024/1024 + " MB");
        return size;
    }

    // 检查剩余空间是否足够（大于100MB）
    public static boolean hasEnoughInternalSpace() {
        // 104857600 is 100 × 1024 × 1024; exactly 100 MB free counts as not enough.
        return getInternalAvailableSize() > 104857600L;
    }
}
