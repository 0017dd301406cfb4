package com.heytap.cloudkit.libcommon.config;

/** Console log level of the cloud kit: a message prints at or above the set level; NONE prints none. */
public enum CloudLogLevel {
    LEVEL_DEBUG(1),
    LEVEL_INFO(2),
    LEVEL_WARNING(3),
    LEVEL_ERROR(4),
    LEVEL_NONE(5);

    public final int logLevel;

    CloudLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
