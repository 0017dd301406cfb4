/*
 * Declares the contract for producing a module entry's error tip, with an optional retry callback
 * for clickable tips.
 */
package app.backup.errormessage

import android.content.Context
import com.heytap.cloud.backup.bean.BackupRestoreModulePreferenceEntity

interface ErrorTipProvider {
    fun getErrorTip(context: Context, entity: BackupRestoreModulePreferenceEntity,
                    onRetry: (() -> Unit)?): CharSequence?
}
