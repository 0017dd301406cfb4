/*
 * Summary with both bulleted lines, using the default app count of three.
 */
package backup.summary

import android.content.Context

class DefaultSummary : BackupSummaryText() {

    override fun describe(context: Context): CharSequence {
        return buildSummaryText(context, defaultNum)
    }
}
