/*
 * Completed-state summary that shows only the app-count line with the default count of three.
 */
package backup.summary

import android.content.Context

class DefaultCompletedSummary : BackupSummaryText() {

    override fun describe(context: Context): CharSequence {
        return buildCompletedSummaryText(context, defaultNum)
    }
}
