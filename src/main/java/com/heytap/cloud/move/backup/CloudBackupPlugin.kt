/*
 * Host-facing backup plugin that runs four BackupImpl items in list order and reports progress and
 * a final result through ProgressHelper bundles. When the user has agreed to the privacy terms,
 * onPrepare and onPreview sum each item's count, and in preview also its size. onBackup then
 * writes each item into backupRoot/Cloud/fileName. It blocks between items while paused and skips
 * the rest once cancelled. onPause, onContinue and onCancel flip volatile flags and wake the
 * waiting loop through mPauseLock. onDestroy turns the flags into a result code and deletes the
 * local backup files.
 */
package com.heytap.cloud.move.backup

import android.content.Context
import android.os.Bundle
import app.context.GlobalContext
import utils.CloudLog
import cloud.zenvevia.files.BackupFileUtils
import cloud.zenvevia.files.BackupListener
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.oplus.brengine.common.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.BackupPlugin
import com.oplus.backup.sdk.component.plugin.LockManager
import com.oplus.backup.sdk.host.listener.ProgressHelper
import java.io.File

class CloudBackupPlugin : BackupPlugin() {
    /**
     * Set in onCreate; while it is null, onBackup returns without backing anything up.
     */
    private var mBackupConfig: BREngineConfig? = null

    /**
     * True once any single item succeeds, and also when backup is skipped for lack of agreement,
     * so onDestroy reports 1 in both cases.
     */
    var mBackupSuccess = false

    /**
     * Sum of the per-item counts received during onBackup; mMaxCount is recomputed by onPrepare
     * and onPreview.
     */
    var mCompleteCount = 0
    var mMaxCount = 0

    @Volatile
    private var mIsPause = false
    private val mPauseLock = Object()

    @Volatile
    private var mIsCancel = false

    private val mBackupImplList: MutableList<BackupImpl> by lazy {
        ArrayList()
    }

    private fun hasAgreeUserAgreement(): Boolean {
        // Falls back to the global context when the plugin's own context is null.
        var context = context
        if (context == null) {
            context = GlobalContext.getContext()
        }
        return CloudPrivacyManager.isAgreed(context)
    }

    /**
     * This order is the order in which items are summed and backed up.
     */
    init {
        mBackupImplList.add(CloudCtaBackupImpl())
        mBackupImplList.add(CommDataBackupTask())
        mBackupImplList.add(BackupOptImpl())
        mBackupImplList.add(SwitchBackupTask())
    }

    override fun onBackup(bundle: Bundle?) {
        CloudLog.warn(TAG, "onBackup")
        //没有同意用户协议不备份，告知主程序已完成
        if (!hasAgreeUserAgreement()) {
            CloudLog.error(TAG, "onBackup return...has not agree license...")
            mBackupSuccess = true
            return
        }
        val backupConfig = mBackupConfig
        if (backupConfig == null) {
            CloudLog.error(TAG, "onBackup error...backup config is null")
            return
        }
        val backupRootPath = backupConfig.backupRootPath
        if (backupRootPath.isNullOrEmpty()) {
            CloudLog.error(TAG, "onBackup error...backupRootPath is null")
            return
        }
        // Holds the latest count per item, so a repeated report for the same item replaces its
        // value instead of adding to it.
        val backupCountMap: MutableMap<BackupImpl, Int> = LinkedHashMap()
        val folderPath = backupRootPath + File.separator + "Cloud" + File.separator
        for (backup in mBackupImplList) {
            // Pause is checked only between items; an item that has started writing runs to its
            // end.
            synchronized(mPauseLock) {
                while (mIsPause) {
                    try {
                        mPauseLock.wait()
                        CloudLog.warn(TAG, "onBackup " + backup.logTag + " mPauseLock.wait()")
                    } catch (e: InterruptedException) {
                        CloudLog.error(TAG, "onBackup error = " + e.message)
                    }
                }
            }
            // After cancel the loop still runs, but it skips every remaining item, so nothing more
            // is written.
            if (mIsCancel) {
                continue
            }
            // For root /x the first item goes to /x/Cloud/cloud_cat.config; a null descriptor
            // makes that item fail through the listener.
            val descriptor = getFileDescriptor(folderPath + backup.getFileName())
            backup.backup(descriptor, object : BackupListener {
                override fun onFlagChanged(flag: Boolean) {
                    CloudLog.warn(TAG, "onBackup " + backup.logTag + ", success=" + flag)
                    if (flag) {
                        mBackupSuccess = true
                    }
                }

                override fun onCodeReceived(count: Int) {
                    backupCountMap[backup] = count
                    val bundle = Bundle()
                    ProgressHelper.putMaxCount(bundle, mMaxCount)
                    // If the first two items report 2 and 3, the completed count is 5, sent
                    // against mMaxCount.
                    mCompleteCount = backupCountMap.values.sum()
                    ProgressHelper.putCompletedCount(bundle, mCompleteCount)
                    pluginHandler.updateProgress(bundle)
                }
            })
        }
    }

    override fun onCancel(bundle: Bundle?) {
        CloudLog.warn(TAG, "onCancel")
        mIsCancel = true
        // Clears pause as well, so a loop waiting on the lock exits and then skips the remaining
        // items via mIsCancel.
        mIsPause = false
        synchronized(mPauseLock) {
            try {
                mPauseLock.notifyAll()
            } catch (e: Exception) {
                CloudLog.error(TAG, "onCancel notifyAll error=" + e.message)
            }
        }
    }

    override fun onContinue(bundle: Bundle?) {
        CloudLog.warn(TAG, "onContinue")
        // Clearing the flag before notifyAll lets the woken loop see false and leave its wait.
        mIsPause = false
        synchronized(mPauseLock) {
            try {
                mPauseLock.notifyAll()
            } catch (e: Exception) {
                CloudLog.error(TAG, "onContinue notifyAll error=" + e.message)
            }
        }
    }

    override fun onCreate(context: Context, handler: BRPluginHandler, backupConfig: BREngineConfig) {
        super.onCreate(context, handler, backupConfig)
        //清除锁状态
        LockManager.getInstance().clearLock()
        mBackupConfig = backupConfig
        CloudLog.warn(TAG, "onCreate")
    }

    override fun onDestroy(bundle: Bundle?): Bundle {
        CloudLog.warn(TAG, "onDestroy")
        val resultBundle = Bundle()
        // Success is checked first: a cancel after one item succeeded still yields 1, while a
        // cancel with no success yields 3 and anything else 2.
        val brResult = when {
            mBackupSuccess -> 1
            //cancel 优先级大于fail
            mIsCancel -> 3
            else -> 2
        }
        ProgressHelper.putBRResult(resultBundle, brResult)
        ProgressHelper.putMaxCount(resultBundle, mMaxCount)
        ProgressHelper.putCompletedCount(resultBundle, mCompleteCount)
        CloudLog.warn(TAG, "onDestroy:${resultBundle} , completeCount:${mCompleteCount},mMaxCount:$mMaxCount,brResult:$brResult")
        //备份完成清除备份文件
        BackupFileUtils.clearBackupFiles(GlobalContext.getContext())
        return resultBundle
    }


    override fun onPause(bundle: Bundle?) {
        CloudLog.warn(TAG, "onPause")
        // Only sets the flag; onBackup sees it before starting the next item.
        mIsPause = true
    }

    override fun onPrepare(bundle: Bundle?): Bundle {
        val resultBundle = Bundle()
        // Reset so repeated calls do not accumulate; without agreement the count stays 0 and no
        // item generates data.
        mMaxCount = 0
        if (hasAgreeUserAgreement()) {
            mBackupImplList.forEach {
                it.onPrepare()
                mMaxCount += it.itemCount
            }
        }
        resultBundle.putInt("max_count", mMaxCount)
        CloudLog.warn(TAG, "onPrepare:${resultBundle}, has agree license = ${hasAgreeUserAgreement()}")
        return resultBundle
    }

    override fun onPreview(bundle: Bundle?): Bundle {
        val resultBundle = Bundle()
        mMaxCount = 0
        // Total of each item's written file length in bytes.
        var sumSize = 0L
        if (hasAgreeUserAgreement()) {
            mBackupImplList.forEach {
                it.onPreview()
                mMaxCount += (it.itemCount)
                sumSize += (it.previewDataSize)
            }
        }
        ProgressHelper.putMaxCount(resultBundle, mMaxCount)
        ProgressHelper.putPreviewDataSize(resultBundle, sumSize)
        CloudLog.warn(TAG, "onPreview:${resultBundle}, has agree license = ${hasAgreeUserAgreement()}")
        return resultBundle
    }

    companion object {
        const val TAG = "CloudBackupPlugin"
    }
}
