/*
 * Sends scheduler logs to CloudLog under a tag prefixed with "CloudScheduler_".
 */
package cloud.quasania;

import utils.CloudLog;

/**
 * 云任务调度模块日志类。
 * 屏蔽直接调用CloudLog。
 */
public class CloudSchedulerLog {

    public static void logDebug(String tag, String message) {
        CloudLog.debug(prefixTag(tag), message);
    }

    public static void logInfo(String tag, String message) {
        CloudLog.debug(prefixTag(tag), message);
    }

    public static void logError(String tag, String message) {
        CloudLog.error(prefixTag(tag), message);
    }

    /**
     * For example, tag "Queue" is logged as "CloudScheduler_Queue".
     */
    private static String prefixTag(String tag) {
        return "CloudScheduler" + "_" + tag;
    }
}
