/*
 * Pairs a module name with its StreamSyncGate; toString prints both fields.
 */
package transfer2

import backuprestore.transfer.StreamSyncGate

class DispatchFileTransferListener(
    val module: String,
    val fileTransferListener: StreamSyncGate
) {
    override fun toString(): String =
        "DispatchFileTransferListener(module='$module', fileTransferListener=$fileTransferListener)"
}
