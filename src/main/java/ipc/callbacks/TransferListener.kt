/*
 * Extends StreamSyncGate with notifications for a change of transfer type and for the end of a
 * transfer.
 */
package ipc.callbacks

import backuprestore.transfer.StreamSyncGate
import com.cloud.framework.io.api.IOTransferType

interface TransferListener : StreamSyncGate {
    fun onTransferTypeChanged(transferType: IOTransferType)

    fun onTransferDone()
}
