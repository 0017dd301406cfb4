package backup.homepage

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Consumer
import app.operation.OperationFacade
import com.heytap.cloud.R
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import thread.ThreadUtils

/**
 * Leads a backup page to the operation scene configured for it: [load] asks the operation
 * service for the scene's prompt (a space alert or campaign) and lets it show over the page.
 */
class BackupNavigator(private val activity: AppCompatActivity) {

    /** [scene] names the page's operation scene; [source] the entry it was opened from, if any. */
    fun load(scene: String, source: String?) {
        OperationFacade.triggerScene(activity, scene, 0L, source, false)
    }

    /**
     * Waits off the main thread for the backup engine's init, then calls [onReady] on the main
     * thread with whether the engine is ready, so a manual backup starts on an initialized core.
     */
    fun ensureBackupReady(onReady: Consumer<Boolean>) {
        ThreadUtils.runInBackground {
            if (!BackupRestoreCoreManager.isInitialized()) BackupRestoreCoreManager.waitInit()
            val ready = BackupRestoreCoreManager.isInitialized()
            ThreadUtils.runOnMainThread { if (!activity.isFinishing) onReady.accept(ready) }
        }
    }

    /** After the automatic backup is switched on, offers to back up now; [onBackupNow] takes the positive button. */
    fun showBackupSwitchDialog(onBackupNow: DialogInterface.OnClickListener) {
        if (activity.isFinishing) return
        CloudCommonDialogHelper.createDialogBuilder(activity)
            .setTitle(R.string.backup_switch_opened_title)
            .setMessage(R.string.backup_switch_opened_message)
            .setPositiveButton(R.string.backup_on_backup_now, onBackupNow)
            .setNegativeButton(R.string.common_btn_cancel, null)
            .show()
    }
}
