/*
 * Completed-state summary showing only the app-count line, filled with the rule's totalPkgNum.
 */
package backup.summary

import android.content.Context
import com.heytap.cloud.backup.packetrule.BackupPacketRule

class TotalPkgCompletedSummary(private val data: BackupPacketRule) : BackupSummaryText() {

    override fun describe(context: Context): CharSequence {
        return buildCompletedSummaryText(context, data.totalPkgNum)
    }
}
