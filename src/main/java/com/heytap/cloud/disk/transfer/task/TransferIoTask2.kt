/*
 * Acts as the IO listener for one transfer row. Each progress event updates that row's progress,
 * update time and speed, and persists the row. It forwards the row to the scheduler callback only
 * when the database update succeeds, while finish events go straight to the FinishCallback.
 */
package com.heytap.cloud.disk.transfer.task

import android.os.Bundle
import app.cloud.transfer.TransferSpeedCalculator
import utils.CloudLog
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager
import com.heytap.cloud.disk.limit.DalneTiaLimitChecker
import com.heytap.cloud.scheduler.bean.TaskEventCallback
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.io.CloudIOFileListener
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile

/**
 * Listens to one AldaTor file transfer. It writes progress for the row it was built with and
 * hands the finish result to callback.
 */
class TransferIoTask2(
    private val data: DalneTiaTransfer,
    private val callback: FinishCallback,
    private val scheduleCallback: TaskEventCallback?
) : CloudIOFileListener {
    /**
     * Receives the finish event unchanged, including a null type, so the owner decides how to
     * record success or failure.
     */
    interface FinishCallback {
        fun handleFinish(ioFile: CloudIOFile?, dataType: CloudDataType?, aldaTorError: CloudKitError?)
    }

    /**
     * Holds the starting id, size, stored progress and creation time; calculateSpeed is later
     * given each new progress value and timestamp.
     */
    private var progressSnapshot = TransferSpeedCalculator(
        data.id,
        data.size,
        data.transferProgress,
        System.currentTimeMillis()
    )

    override fun onFinish(file: CloudIOFile, type: CloudDataType?, aldaTorError: CloudKitError) {
        callback.handleFinish(file, type, aldaTorError)
    }

    override fun onProgress(file: CloudIOFile, type: CloudDataType?, progress: Double) {
        CloudLog.info(
            "TransferIoTask",
            "taskId:" + data.id.toString() + ", io onProgress: " + progress
        )
        // The constructor's row object is changed in place, so any other holder of the same
        // instance sees the new progress, time and speed.
        data.transferProgress = progress
        data.updateTime = System.currentTimeMillis()
        data.speedStr = progressSnapshot.calculateSpeed(data.id, data.transferProgress, data.updateTime)
        // If the update fails or scheduleCallback is null, no progress Bundle is sent, but the
        // limit check below still runs on every progress event.
        if (DalneTiaTransferDbManager.updateProgress(data) && scheduleCallback != null) {
            val extra = Bundle()
            extra.putParcelable("task_data", data)
            scheduleCallback.onProgress(extra)
        }
        // 触发条件检测
        DalneTiaLimitChecker.checkLimitAsync()
    }
}
