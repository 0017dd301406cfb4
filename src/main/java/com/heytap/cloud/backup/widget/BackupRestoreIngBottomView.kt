/*
 * Switches the bottom area of a backup or restore screen between three button groups according to
 * the status in a BackupRestoreInfo. A failed or completed operation shows either the compact
 * completion/retry layout or the single complete button. A paused operation shows the stop layout
 * with continue and cancel texts. Every other status shows the running layout with cancel and
 * pause texts. Each branch sets the visibility of every group it touches, so the group from an
 * earlier status does not stay on screen.
 */
package com.heytap.cloud.backup.widget

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo

class BackupRestoreIngBottomView : AbsBackupRestoreIngBottomView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * showSmall is read only in the FAILED/COMPLETE branch. The paused and running branches also
     * choose their button texts from data.isBackup().
     */
    override fun updateRestoreState(showSmall: Boolean, data: BackupRestoreInfo) {
        when (data.status) {
            OperateStatus.FAILED.status, OperateStatus.COMPLETE.status -> {
                runLayout?.visibility = GONE
                stopLayout?.visibility = GONE
                // Exactly one of these two finish controls ends up visible: the compact layout
                // when showSmall is true, otherwise btnComplete.
                completeSmallAndOneKeyRetryLayout?.visibility = if (showSmall) VISIBLE else GONE
                btnComplete?.visibility = if (showSmall) GONE else VISIBLE
            }
            OperateStatus.PAUSED.status -> {
                stopLayout?.visibility = VISIBLE
                btnStopRetry?.text =
                    if (data.isBackup()) context.getString(R.string.continue_backup) else context.getString(
                        R.string.continue_restore
                    )
                btnStopCancel?.text =
                    if (data.isBackup()) context.getString(R.string.cancel_backup) else context.getString(
                        R.string.cancel_restore
                    )
                runLayout?.visibility = GONE
                completeSmallAndOneKeyRetryLayout?.visibility = GONE
                btnComplete?.visibility = GONE

            }
            else -> {
                // Any status other than FAILED, COMPLETE or PAUSED falls here and is shown as
                // running, including statuses this view has no specific case for.
                runLayout?.visibility = VISIBLE
                btnCancel?.text =
                    if (data.isBackup()) context.getString(R.string.cancel_backup) else context.getString(
                        R.string.cancel_restore
                    )
                btnPause?.text =
                    if (data.isBackup()) context.getString(R.string.tip_pause_backup_operate) else context.getString(
                        R.string.tip_pause_restore_operate
                    )
                stopLayout?.visibility = GONE
                completeSmallAndOneKeyRetryLayout?.visibility = GONE
                btnComplete?.visibility = GONE
            }
        }
    }

}
