/*
 * Holds a module name and a TransferResultListener for one query.
 */
package com.cloud.framework.io.impl.scheduler

import backuprestore.transfer.TransferResultListener

class UnfinishedTaskQuery (
    val module: String,
    val getExistUnFinishTaskListener: TransferResultListener
)
