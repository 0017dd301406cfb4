/*
 * Picks the summary text provider for a backup packet rule. A null rule gives the default
 * summaries. A MERGE cover type gives the total-package ones. Each comes in a completed or
 * in-progress form chosen by isComplete.
 */
package app.text

import backup.summary.DefaultCompletedSummary
import backup.summary.DefaultSummary
import backup.summary.ManualAutoPkgCompletedSummary
import backup.summary.ManualAutoPkgSummary
import backup.summary.TotalPkgCompletedSummary
import backup.summary.TotalPkgSummary
import com.heytap.cloud.backup.packetrule.BackupPacketRule

class PacketStrategyFactory {

    fun createStrategy(
        rule: BackupPacketRule?,
        isComplete: Boolean
    ): DisplayTextProvider {
        if (rule == null && isComplete) {
            return DefaultCompletedSummary()
        }
        if (rule == null && !isComplete) {
            return DefaultSummary()
        }

        // Both null cases returned above, so rule is non-null here and the !! cannot throw.
        if (BackupPacketRule.CoverType.MERGE == rule!!.coverType && isComplete) {
            return TotalPkgCompletedSummary(rule)
        }

        if (BackupPacketRule.CoverType.MERGE == rule.coverType && !isComplete) {
            return TotalPkgSummary(rule)
        }

        if (BackupPacketRule.CoverType.SPLIT == rule.coverType && isComplete) {
            return ManualAutoPkgCompletedSummary(rule)
        }

        // Reached by SPLIT while incomplete, and by any other cover type whether complete or not.
        return ManualAutoPkgSummary(rule)
    }

}
