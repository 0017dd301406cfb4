package com.heytap.cloudkit.libcommon.config;

/**
 * Limit on transferring the same file again within one day: at most maxRepeatCount transfers, and
 * none sooner than minIntervalSeconds after the last one.
 */
public class CloudRepeatFileConfig {

    private final int maxRepeatCount;
    private final int minIntervalSeconds;

    public CloudRepeatFileConfig(int maxRepeatCount, int minIntervalSeconds) {
        this.maxRepeatCount = maxRepeatCount;
        this.minIntervalSeconds = minIntervalSeconds;
    }

    public int getMaxRepeatCount() {
        return maxRepeatCount;
    }

    public int getMinIntervalSeconds() {
        return minIntervalSeconds;
    }
}
