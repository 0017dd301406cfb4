/*
 * Asks each registered ParcelFileOpener in turn to open the module's file and returns the first
 * non-null descriptor, or null when none opens it.
 */
package filetransfer.util

import android.os.ParcelFileDescriptor
import backuprestore.transfer.ParcelFileOpener
import java.util.concurrent.CopyOnWriteArrayList

object DescriptorDispatcher {
    private val interceptors = CopyOnWriteArrayList<ParcelFileOpener>()
    fun openDescriptor(module: String, filePath: String, extra: String?): ParcelFileDescriptor? {
        interceptors.forEach {
            it.openFile(module, filePath, extra)?.also { fd -> return fd  }
        }
        return null
    }
}
