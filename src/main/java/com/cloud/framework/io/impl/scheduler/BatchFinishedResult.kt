/*
 * Holds a same-batch-finished flag together with the transfer tasks of that batch.
 */
package com.cloud.framework.io.impl.scheduler

import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

data class BatchFinishedResult(val isSameBatchFinished: Boolean, val sameBatchFileTransferTasks:
                                    List<FileTransferTaskEntity>)
