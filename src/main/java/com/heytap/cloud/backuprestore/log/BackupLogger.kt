package com.heytap.cloud.backuprestore.log

import utils.CloudLog

/** Backup and restore logs, through CloudLog under the "br." tag prefix that BackupRestoreLog writes too. */
object BackupLogger {
    private const val PREFIX = "br."

    /** The same log for callers that write through a writer object. */
    object LogWriter {
        fun info(tag: String, msg: String) = CloudLog.info(PREFIX + tag, msg)
    }

    @JvmField
    val logWriter = LogWriter

    @JvmStatic
    fun debug(tag: String, msg: String) = CloudLog.debug(PREFIX + tag, msg)

    @JvmStatic
    fun log(tag: String, msg: String) = CloudLog.debug(PREFIX + tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = CloudLog.info(PREFIX + tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String) = CloudLog.warn(PREFIX + tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String) = CloudLog.error(PREFIX + tag, msg)
}
