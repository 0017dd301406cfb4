package backup.homepage

import androidx.appcompat.app.AppCompatActivity
import app.operation.OperationFacade

/**
 * Leads a backup page to the operation scene configured for it: [load] asks the operation
 * service for the scene's prompt (a space alert or campaign) and lets it show over the page.
 */
class BackupNavigator(private val activity: AppCompatActivity) {

    /** [scene] names the page's operation scene; [source] the entry it was opened from, if any. */
    fun load(scene: String, source: String?) {
        OperationFacade.triggerScene(activity, scene, 0L, source, false)
    }
}
