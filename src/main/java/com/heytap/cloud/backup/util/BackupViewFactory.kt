/*
 * Chooses between boot-guide and normal variants of restore and data-record UI pieces, deciding
 * from BootGuideUtil.isNotProvisioned on the global context. Each factory checks provisioning at
 * call time, so every result reflects the state at the moment of that call.
 */
package com.heytap.cloud.backup.util

import android.content.Context
import app.context.GlobalContext
import com.cloud.base.commonsdk.backup.restore.BackUpDataRecordActivity
import com.heytap.cloud.backup.activity.RestoreIngActivity
import com.heytap.cloud.backup.widget.AbsBackupRestoreIngBottomView
import com.heytap.cloud.backup.widget.BackupRestoreIngBottomView
import com.heytap.cloud.backup.widget.BootGuideRestoreBottomView
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import callbacks.DataRecordPresenter
import presenter.RestoreIngPresenter

/**
 * 用于根据开机引导状态创建视图的工厂类。
 * 提供用于创建数据记录演示者、恢复底部视图和恢复演示者的方法。
 */
object BackupViewFactory {

    /**
     * 创建用于数据记录活动的 DataRecordPresenter。
     * @param activity 数据记录活动。
     * @return 为活动量身定制的 DataRecordPresenter 实例。
     */
    fun createDataRecordPresenter(activity: BackUpDataRecordActivity): DataRecordPresenter {
        return if (BootGuideUtil.isNotProvisioned(GlobalContext.getContext())) {
            // Both presenters are created through the given activity instance rather than built on
            // their own.
            activity.RecordFragmentCallback()
        } else {
            activity.EmptyStateCallback()
        }
    }

    /**
     * 创建一个 AbsBackupRestoreIngBottomView 实例，用于恢复界面底部。
     * @param context 用于初始化视图的上下文。
     * @param alwaysUseNormalView 是否强制使用普通视图，即使处于开机引导中。
     * @return 根据引导状态定制的 AbsBackupRestoreIngBottomView 实例。
     */
    fun createRestoreBottomView(context: Context, alwaysUseNormalView: Boolean): AbsBackupRestoreIngBottomView {
        // The boot-guide view is used only when the device is not provisioned and the caller does
        // not force the normal view; alwaysUseNormalView set to true always yields
        // BackupRestoreIngBottomView.
        return if (BootGuideUtil.isNotProvisioned(GlobalContext.getContext()) && !alwaysUseNormalView) {
            BootGuideRestoreBottomView(context)
        } else {
            BackupRestoreIngBottomView(context)
        }
    }

    /**
     * 为恢复中的活动创建 RestoreIngPresenter。
     * @param activity 恢复中的活动。
     * @return 为活动量身定制的 RestoreIngPresenter 实例。
     */
    fun createRestoreIngPresenter(activity: RestoreIngActivity): RestoreIngPresenter {
        return if (BootGuideUtil.isNotProvisioned(GlobalContext.getContext())) {
            activity.BootGuideBottomListener()
        } else {
            activity.RestoreBottomListener()
        }
    }
}
