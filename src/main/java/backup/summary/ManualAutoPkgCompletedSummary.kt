/*
 * Completed-state summary built from a BackupPacketRule. It formats the manual and automatic
 * package counts with their own plural resources into one sentence and highlights them.
 */
package backup.summary

import com.heytap.cloud.R

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.heytap.cloud.backup.packetrule.BackupPacketRule

class ManualAutoPkgCompletedSummary(private val data: BackupPacketRule) : BackupSummaryText() {
    override fun describe(context: Context): CharSequence {
        val manualNumStr = context.resources.getQuantityString(
            R.plurals.common_backup_pkg_manual_number,
            data.manualPkgNum, data.manualPkgNum
        )
        val autoNumStr = context.resources.getQuantityString(
            R.plurals.common_app_package_number,
            data.autoPkgNum, data.autoPkgNum
        )
        val firstText =
            context.getString(R.string.conk_backup_rule_summary_manual_auto, manualNumStr,
                autoNumStr)
        val summarySpan = SpannableString(firstText)
        val startIndex = firstText.indexOf(manualNumStr)
        // A single span runs from the first index of the manual count to the end of the auto
        // count's first occurrence, so any words between the two counts are colored too. For
        // example, a manual count at 5 and a 10-character auto count at 20 give the span 5 to 30.
        summarySpan.setSpan(
            ForegroundColorSpan(getHighlightColor(context)),
            startIndex,
            firstText.indexOf(autoNumStr) + autoNumStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return summarySpan
    }
}
