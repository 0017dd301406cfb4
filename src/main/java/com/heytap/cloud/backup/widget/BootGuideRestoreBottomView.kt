/*
 * Bottom area for restoring during the boot guide. It shares the base view's layouts but shows the
 * rescue title and uses the skip string on both the stop-retry and complete buttons. A failed or
 * completed restore shows only the complete button. Every other status shows the title and the
 * stop layout. The running layout and the compact completion layout are always hidden here, and
 * showSmall is ignored.
 */
package com.heytap.cloud.backup.widget

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo

class BootGuideRestoreBottomView : AbsBackupRestoreIngBottomView {
    /**
     * Every constructor repeats the same three text assignments after super, so the labels are set
     * whichever constructor inflation uses.
     */
    constructor(context: Context) : super(context) {
        titleTV?.text = this.context.getString(R.string.getbackupinfo_rescue_title)
        btnStopRetry?.text = this.context.getString(R.string.skip)
        btnComplete?.text = this.context.getString(R.string.skip)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        titleTV?.text = this.context.getString(R.string.getbackupinfo_rescue_title)
        btnStopRetry?.text = this.context.getString(R.string.skip)
        btnComplete?.text = this.context.getString(R.string.skip)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        titleTV?.text = this.context.getString(R.string.getbackupinfo_rescue_title)
        btnStopRetry?.text = this.context.getString(R.string.skip)
        btnComplete?.text = this.context.getString(R.string.skip)
    }

    override fun updateRestoreState(showSmall: Boolean, data: BackupRestoreInfo) {
        when (data.status) {
            OperateStatus.FAILED.status, OperateStatus.COMPLETE.status -> {
                titleTV?.visibility = GONE
                runLayout?.visibility = GONE
                stopLayout?.visibility = GONE
                completeSmallAndOneKeyRetryLayout?.visibility = GONE
                btnComplete?.visibility = VISIBLE
            }
            else -> {
                titleTV?.visibility = VISIBLE
                completeSmallAndOneKeyRetryLayout?.visibility = GONE
                btnComplete?.visibility = GONE
                runLayout?.visibility = GONE
                // Paused and running statuses both land here, so the user sees only the skip
                // control while the restore is in progress.
                stopLayout?.visibility = VISIBLE
            }
        }
    }

}
