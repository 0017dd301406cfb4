/*
 * Holds one module's fixed transfer limits for one direction (upload or download), set once in the
 * constructor and then only read through getters.
 */
package com.heytap.cloudkit.libcommon.config;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;

/**
 * A module's own limits for one direction: files run at once, slices per file at once, and files
 * allowed to wait.
 */
public class CloudModuleParallelConfig {

    private final String module;
    private final CloudIOType ioType;
    /**
     * How many of this module's files may transfer at the same time.
     */
    private final int parallelFileCount;
    private final int parallelSliceCount;
    /**
     * How many more files may wait for a free slot beyond those running.
     */
    private final int maxWaitFileCount;

    /**
     * Stores the values as given, with no range or null checks, so zero or negative counts reach
     * whoever reads them.
     */
    public CloudModuleParallelConfig(String module, CloudIOType ioType, int parallelFileCount, int parallelSliceCount,
                                     int maxWaitFileCount) {
        this.module = module;
        this.ioType = ioType;
        this.parallelFileCount = parallelFileCount;
        this.parallelSliceCount = parallelSliceCount;
        this.maxWaitFileCount = maxWaitFileCount;
    }

    public String getModule() {
        return module;
    }

    public CloudIOType getIoType() {
        return ioType;
    }

    public int getParallelFileCount() {
        return parallelFileCount;
    }

    public int getParallelSliceCount() {
        return parallelSliceCount;
    }

    public int getMaxWaitFileCount() {
        return maxWaitFileCount;
    }
}
