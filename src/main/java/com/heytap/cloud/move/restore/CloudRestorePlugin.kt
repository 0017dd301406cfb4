/*
 * Runs the restore side as a backup-engine plugin over four RestoreTask instances, each reading
 * its own config file under the restore root's Cloud folder. onPrepare sums each task's item count
 * into mMaxCount. onRestore then runs the tasks in list order, waiting while paused and stopping
 * on cancel. Meanwhile each RestoreProgressListener stores its task's count in completeMap and
 * pushes the summed progress to the handler. onDestroy maps the cancel and success flags to a
 * result code, and pause and cancel come from other threads through volatile flags and mPauseLock.
 */
package com.heytap.cloud.move.restore

import android.content.Context
import android.os.Bundle
import android.os.ParcelFileDescriptor
import utils.CloudLog
import cloud.zenvevia.files.BackupListener
import com.oplus.brengine.common.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.LockManager
import com.oplus.backup.sdk.component.plugin.RestorePlugin
import com.oplus.backup.sdk.host.listener.ProgressHelper
import java.io.File

open class CloudRestorePlugin : RestorePlugin() {

    private val mBackupImplList: MutableList<RestoreTask> by lazy {
        mutableListOf()
    }

    internal var mMaxCount = 0
    /**
     * The map is keyed by task, so each listener overwrites only its own latest count. Totals are
     * the sum of all values.
     */
    val completeMap = mutableMapOf<RestoreTask, Int>()

    @Volatile
    private var mIsCancel = false

    @Volatile
    private var mIsPause = false

    private val mPauseLock = Object()

    /**
     * This flag is set by any task that completes applyContent without throwing, or by a missing
     * file for a task whose count was 0. A single success therefore makes the whole restore report
     * success.
     */
    internal var mRestoreSuccess = false

    init {
        mBackupImplList.add(CommDataRestoreTask())
        mBackupImplList.add(CtaRestoreTask())
        mBackupImplList.add(SwitchRestoreTask())
        mBackupImplList.add(BackupOptRestoreTask())
    }

    companion object {
        const val TAG = "CloudRestorePlugin"
    }

    override fun onCancel(extras: Bundle?) {
        // notifyAll wakes a restore thread parked in the pause loop, so that it sees the cancel
        // and returns.
        mIsCancel = true
        synchronized(mPauseLock) {
            mPauseLock.notifyAll()
        }
        CloudLog.debug(TAG, "onCancel")
    }

    override fun onContinue(extras: Bundle?) {
        mIsPause = false
        synchronized(mPauseLock) {
            try {
                mPauseLock.notifyAll()
            } catch (e: Exception) {
                CloudLog.debug(TAG, "onContinue notifyAll() error=${e.message}")
            }
            CloudLog.debug(TAG, "onContinue mPauseLock.notifyAll()")
        }
    }

    override fun onCreate(context: Context?, handler: BRPluginHandler?, config: BREngineConfig?) {
        super.onCreate(context, handler, config)
        LockManager.getInstance().clearLock()
        CloudLog.debug(TAG, "onCreate:$config")
    }

    override fun onDestroy(extras: Bundle?): Bundle {
        val bundle = Bundle()
        ProgressHelper.putBRResult(
            bundle,
            when {
                mIsCancel -> 3
                mRestoreSuccess -> 1
                else -> 2
            },
        )
        ProgressHelper.putMaxCount(bundle, mMaxCount)
        ProgressHelper.putCompletedCount(bundle, completeMap.values.sum())
        CloudLog.debug(TAG, "onDestroy:$bundle")
        return bundle
    }

    override fun onPause(extras: Bundle?) {
        mIsPause = true
        CloudLog.debug(TAG, "onPause")
    }

    override fun onPrepare(extras: Bundle?): Bundle {
        val backupPath = bREngineConfig.restoreRootPath + File.separator + "Cloud" + File.separator
        mMaxCount = 0
        mBackupImplList.forEach { task ->
            val fileDescriptor =
                getFileDescriptor("$backupPath${task.getConfigFileName()}", ParcelFileDescriptor.MODE_READ_ONLY)
            if (fileDescriptor != null) {
                mMaxCount += task.countItems(fileDescriptor)
            } else {
                CloudLog.error(TAG, "onPrepare..${task.getTag()} fileDescriptor is null")
            }
        }
        val bundle = Bundle().apply {
            putInt("max_count", mMaxCount)
        }
        CloudLog.warn(TAG, "onPrepare:$bundle")
        return bundle
    }

    override fun onPreview(extras: Bundle?): Bundle {
        return Bundle()
    }

    override fun onRestore(extras: Bundle?) {
        CloudLog.warn(TAG, "onRestore ……")
        mBackupImplList.forEach { task ->
            if (mIsCancel) {
                return
            }

            synchronized(mPauseLock) {
                // The loop re-checks both flags after every wake-up. A notify, or a wait exception
                // that is caught and logged, therefore ends the wait only once the pause has been
                // lifted or the restore cancelled.
                while (mIsPause && !mIsCancel) {
                    try {
                        CloudLog.warn(TAG, "onRestore ${task.getTag()} mPauseLock.wait()")
                        mPauseLock.wait()
                    } catch (e: Exception) {
                        CloudLog.error(TAG, "onRestore wait error = ${e.message}")
                    }
                }
            }

            if (mIsCancel) {
                return
            }
            val backupPath = bREngineConfig.restoreRootPath + File.separator + "Cloud" + File.separator
            val fileDescriptor =
                getFileDescriptor("$backupPath${task.getConfigFileName()}", ParcelFileDescriptor.MODE_READ_ONLY)
            if (fileDescriptor != null) {
                task.restoreFrom(fileDescriptor, RestoreProgressListener(task, this))
            } else {
                //如果所有的配置文件都走到这里，说明没有获取到备份文件，某些场景下，每个模块的备份都可能没有备份上，出现文件获取为空，目前定义为正常，只有每个业务模块的count不为0，才认为是异常
                if (task.getMaxCount() == 0) {
                    mRestoreSuccess = true
                }
            }
        }
    }

    internal class RestoreProgressListener(
        private val task: RestoreTask,
        private val plugin: CloudRestorePlugin,
    ) : BackupListener {

        override fun onFlagChanged(flag: Boolean) {
            CloudLog.warn(TAG, "onRestore ${task.getTag()} onComplete success = $flag")
            if (flag) {
                plugin.mRestoreSuccess = true
            }
        }

        /**
         * recordCount is the task's running total, not an increment. It replaces the stored value
         * before all tasks' counts are summed for the update.
         */
        override fun onCodeReceived(recordCount: Int) {
            CloudLog.debug(TAG, "onRestore ${task.getTag()} onProgress completeCount = $recordCount")
            plugin.completeMap[task] = recordCount
            val bundle = Bundle()
            ProgressHelper.putMaxCount(bundle, plugin.mMaxCount)
            ProgressHelper.putCompletedCount(bundle, plugin.completeMap.values.sum())
            plugin.pluginHandler.updateProgress(bundle)
        }
    }
}
