/*
 * Five log severities, listed from the most detailed, verbose, up to error.
 */
package com.cloud.base.commonsdk.log;

public enum LogLevel {
    LOG_LEVEL_VERBOSE,
    LOG_LEVEL_DEBUG,
    LOG_LEVEL_INFO,
    LOG_LEVEL_WARN,
    LOG_LEVEL_ERROR
}
