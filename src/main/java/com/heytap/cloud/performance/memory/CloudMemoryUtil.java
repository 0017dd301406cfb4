/*
 * Takes a memory snapshot of the current process. It combines Java heap figures from Runtime with
 * per-area PSS and dirty-page figures from Debug.MemoryInfo into one MemWrapperInfo, which is
 * logged and handed to a callback. The Debug sample is refreshed at most once every 20 seconds;
 * calls in between reuse it, while heap figures are read fresh on every call. All state is static
 * and shared by callers, and the same MemWrapperInfo object is overwritten on each call, so a
 * callback that keeps it will see its fields change.
 */
package com.heytap.cloud.performance.memory;

import android.os.Debug;

import androidx.annotation.Keep;

import utils.CloudLog;

public class CloudMemoryUtil {

    /**
     * A single reused instance, created on the first collectMemory call.
     */
    private static MemWrapperInfo memWrapperInfo;

    /**
     * Reused buffer that Debug.getMemoryInfo fills in place.
     */
    private static Debug.MemoryInfo cachedMemoryInfo;

    /**
     * Time of the last Debug sample in milliseconds. With 0 and a null cache, the first call
     * always samples.
     */
    private static long lastSampleTime = 0;


    /**
     * Heap values are in bytes and PSS values in KB. Example: total 64 MB with 16 MB free gives a
     * currentMemUsage of 48 MB in bytes. The callback runs synchronously on the calling thread; a
     * null callback only logs.
     */
    public static void collectMemory(String fromMsg, MemoryInfoCallback memoryInfoCallback) {
        long maxMemory = Runtime.getRuntime().maxMemory();
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        long currentMemUsage = totalMemory - freeMemory;
        Debug.MemoryInfo memoryInfo = getMemoryInfoCached();

        if (memWrapperInfo == null) {
            memWrapperInfo = new MemWrapperInfo();
        }

        memWrapperInfo.maxMem = maxMemory;
        memWrapperInfo.totalMem = totalMemory;
        memWrapperInfo.freeMem = freeMemory;
        memWrapperInfo.currentMemUsage = currentMemUsage;

        // PSS figures may be up to 20 seconds old, while the heap figures above are current.
        memWrapperInfo.totalPss = memoryInfo.getTotalPss();
        memWrapperInfo.nativePss = memoryInfo.nativePss;
        memWrapperInfo.nativePrivateDirty = memoryInfo.nativePrivateDirty;
        memWrapperInfo.nativeSharedDirty = memoryInfo.nativeSharedDirty;

        memWrapperInfo.otherPss = memoryInfo.otherPss;
        memWrapperInfo.otherPrivateDirty = memoryInfo.otherPrivateDirty;
        memWrapperInfo.otherSharedDirty = memoryInfo.otherSharedDirty;

        memWrapperInfo.dalvikPss = memoryInfo.dalvikPss;
        memWrapperInfo.dalvikPrivateDirty = memoryInfo.dalvikPrivateDirty;
        memWrapperInfo.dalvikSharedDirty = memoryInfo.dalvikSharedDirty;

        CloudLog.warn("CloudMemoryUtil", "print fromMsg:" + fromMsg + ", MemWrapperInfo:" + memWrapperInfo);
        if (memoryInfoCallback != null) {
            memoryInfoCallback.onMemoryInfo(memWrapperInfo);
        }
    }

    private static Debug.MemoryInfo getMemoryInfoCached() {
        long currentTime = System.currentTimeMillis();

        long elapsedTime = currentTime - lastSampleTime;

        // Example: a sample at t=0, a call at 15 s reuses it, a call at 25 s samples again. At
        // exactly 20 s the cache is still reused because the comparison is strict.
        if (cachedMemoryInfo == null || elapsedTime > 20 * 1000) { // 20 seconds
            if (cachedMemoryInfo == null) {
                cachedMemoryInfo = new Debug.MemoryInfo();
            }
            Debug.getMemoryInfo(cachedMemoryInfo);
            lastSampleTime = currentTime;
        }

        return cachedMemoryInfo;
    }

    @Keep
    public static class MemWrapperInfo {
        /**
         * The four heap fields come from Runtime and are in bytes.
         */
        public long maxMem;
        public long totalMem;
        public long currentMemUsage;
        public long freeMem;

        // 记录各部分占用物理内存（单位：KB）
        public int nativePss;
        public int nativePrivateDirty;
        public int nativeSharedDirty;

        public int otherPss;
        public int otherPrivateDirty;
        public int otherSharedDirty;

        public int dalvikPss;
        public int dalvikPrivateDirty;
        public int dalvikSharedDirty;
        public int totalPss;


        @Override
        public String toString() {
            return "MemWrapperInfo{" +
                    "maxMem=" + maxMem +
                    ", totalMem=" + totalMem +
                    ", currentMemUsage=" + currentMemUsage +
                    ", freeMem=" + freeMem +
                    ", nativePss=" + nativePss +
                    ", nativePrivateDirty=" + nativePrivateDirty +
                    ", nativeSharedDirty=" + nativeSharedDirty +
                    ", otherPss=" + otherPss +
                    ", otherPrivateDirty=" + otherPrivateDirty +
                    ", otherSharedDirty=" + otherSharedDirty +
                    ", dalvikPss=" + dalvikPss +
                    ", dalvikPrivateDirty=" + dalvikPrivateDirty +
                    ", dalvikSharedDirty=" + dalvikSharedDirty +
                    ", totalPss=" + totalPss + "KB" +
                    '}';
        }
    }

    /**
     * Receives the shared, reused MemWrapperInfo.
     */
    public interface MemoryInfoCallback {
        void onMemoryInfo(MemWrapperInfo memWrapperInfo);
    }
}
