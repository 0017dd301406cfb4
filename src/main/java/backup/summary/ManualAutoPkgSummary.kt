/*
 * Two-line summary built from a BackupPacketRule. The first bullet names the manual and automatic
 * package counts, each formatted by its own plural resource, and the second gives the spare
 * percent. It highlights the manual-to-auto stretch as one span and the percent as a separate
 * span.
 */
package backup.summary

import com.heytap.cloud.R

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.heytap.cloud.backup.packetrule.BackupPacketRule

class ManualAutoPkgSummary(private val data: BackupPacketRule) : BackupSummaryText() {
    override fun describe(context: Context): CharSequence {
        val manualNumStr = context.resources.getQuantityString(
            R.plurals.common_backup_pkg_manual_number,
            data.manualPkgNum, data.manualPkgNum
        )
        val autoNumStr = context.resources.getQuantityString(
            R.plurals.common_app_package_number,
            data.autoPkgNum, data.autoPkgNum
        )
        val percent = context.getString(R.string.common_spare_percent)
        val firstText =
            context.getString(R.string.conk_backup_rule_summary_manual_auto, manualNumStr,
                autoNumStr)
        val secondText =
            context.getString(R.string.conk_common_rule_summary_spare_percent, percent)
        // Offsets are searched in the joined, bulleted text, so every index already includes the
        // leading "• ".
        val text = StringBuilder()
            .append("• ").append(firstText).append("\n")
            .append("• ").append(secondText)
        val summarySpan = SpannableString(text)
        var startIndex = text.indexOf(manualNumStr)
        // 高亮从手动数量开始到自动数量结束的整段文字
        summarySpan.setSpan(
            ForegroundColorSpan(getHighlightColor(context)),
            startIndex,
            text.indexOf(autoNumStr) + autoNumStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        startIndex = text.indexOf(percent)
        // The end is computed from the percent's own length. For example, a percent found at index
        // 40 with length 3 gives the span 40 to 43.
        val endIndex = startIndex + percent.length
        summarySpan.setSpan(ForegroundColorSpan(getHighlightColor(context)), startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return summarySpan
    }
}
