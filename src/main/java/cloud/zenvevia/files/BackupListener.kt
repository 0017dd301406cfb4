/*
 * Callback contract for a boolean flag change and an integer code.
 */
package cloud.zenvevia.files

interface BackupListener {
    fun onFlagChanged(flag: Boolean)
    fun onCodeReceived(code: Int)
}
