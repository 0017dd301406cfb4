package com.heytap.common;

/** Log level of the network libraries, from the most to the least verbose; LEVEL_NONE logs nothing. */
public enum LogLevel {
    LEVEL_VERBOSE,
    LEVEL_DEBUG,
    LEVEL_INFO,
    LEVEL_WARNING,
    LEVEL_ERROR,
    LEVEL_NONE
}
