/*
 * Summary with both bulleted lines, showing the rule's totalPkgNum as the app count and
 * highlighting the spare percent.
 */
package backup.summary

import android.content.Context
import com.heytap.cloud.backup.packetrule.BackupPacketRule

class TotalPkgSummary(private val data: BackupPacketRule) : BackupSummaryText() {

    override fun describe(context: Context): CharSequence {
        return buildSummaryText(context, data.totalPkgNum)
    }
}
