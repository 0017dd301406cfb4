/*
 * Thin front for CloudLog used across backup and restore. Each method adds a "br." prefix to the
 * tag and forwards to the matching CloudLog level, so tag "Task" is logged as "br.Task". The
 * nullable short forms pass msg through toString, which turns null into the text "null". The log*
 * and delegate aliases offer other ways to call the same levels.
 */
package com.heytap.cloud.backuprestore.log

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import utils.CloudLog

class BackupRestoreLog {

    companion object {
        @JvmStatic
        fun info(tag: String, msg: String) {
            CloudLog.info("br.$tag", msg)
        }

        @JvmStatic
        fun error(tag: String, msg: String) {
            CloudLog.error("br.$tag", msg)
        }

        @JvmStatic
        fun warn(tag: String, msg: String) {
            CloudLog.warn("br.$tag", msg)
        }

        @JvmStatic
        fun debug(tag: String, msg: String) {
            CloudLog.debug("br.$tag", msg)
        }

        @JvmStatic
        fun d(tag: String, msg: String?) = debug(tag, msg.toString())

        @JvmStatic
        fun i(tag: String, msg: String?) = info(tag, msg.toString())

        @JvmStatic
        fun w(tag: String, msg: String?) = warn(tag, msg.toString())

        @JvmStatic
        fun e(tag: String, msg: String?) = error(tag, msg.toString())

        /** The log itself, for callers that write through BackupRestoreLog.delegate. */
        @JvmStatic
        val delegate = this

        @JvmStatic
        fun logDebug(tag: String, msg: String) = debug(tag, msg)

        @JvmStatic
        fun logInfo(tag: String, msg: String) = info(tag, msg)

        @JvmStatic
        fun logError(tag: String, msg: String) = error(tag, msg)

        /** Written to the log file; a true onlyFile keeps it off the console. */
        @JvmStatic
        fun notifyPrintToFile(tag: String, msg: String, onlyFile: Boolean) = logWithFlag(tag, msg, onlyFile)

        fun logWithFlag(tag: String, msg: String, printStackTrace: Boolean) {
            CloudLog.warnUnlessSuppressed("br.$tag", msg, printStackTrace)
        }

        /**
         * Logs at error level with only the code's toString as the message; logCodeMessage adds
         * the caller's text after a comma.
         */
        fun logCode(tag: String, brCode: BackupRestoreCode) {
            CloudLog.error("br.$tag", brCode.toString())
        }

        @JvmStatic
        fun logCodeMessage(tag: String, brCode: BackupRestoreCode, msg: String) {
            CloudLog.error("br.$tag", "$brCode, $msg")
        }
    }
}
