/*
 * Creates the Bundles used to stop a backup or restore: stopMethod 2 for the stop variants and 1
 * for cancel and error.
 */
package backup.stop

import android.os.Bundle
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

object StopBundleFactory {

    fun stopBundle(): Bundle = Bundle().apply {
        putInt("stopMethod", 2)
    }

    fun stopBundleFrom(from: Int): Bundle = Bundle().apply {
        putInt("stopMethod", 2)
        putInt("from", from)
    }

    fun cancelBundle(): Bundle = Bundle().apply {
        putInt("stopMethod", 1)
    }

    /**
     * Shares stopMethod 1 with cancel, then adds the origin and the error code as a Parcelable.
     */
    fun errorBundle(from: Int, errorCode: BackupRestoreCode): Bundle = Bundle().apply {
        putInt("stopMethod", 1)
        putInt("from", from)
        putParcelable("code", errorCode)
    }
}
