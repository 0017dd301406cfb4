package com.cloud.framework.io.impl.scheduler

import backuprestore.transfer.TransferResultListener

/**
 * Asks the scheduler's thread whether a module still has unfinished transfer tasks; the answer goes
 * to existUnFinishTaskListener.
 */
class GetExistUnFinishTaskParam(
    val module: String,
    val existUnFinishTaskListener: TransferResultListener
)
