/*
 * Mutable status of a backup transfer: running flag, count, messages and done/failed outcome
 * flags, open for subclasses.
 */
package backuprestore.transfer

open class TransferStatus {
    /**
     * 当前是否正在传输
     */
    var running = false
    /**
     * 文件传输总量
     */
    var count = 0
    /**
     * 回调的信息
     */
    var message = ""
    /**
     * 当次备份传输是否完成
     */
    var done = false

    /**
     * 回调的详细信息
     */
    var detail = ""
    /**
     * 当次备份传输是否失败
     */
    var failed = false
}
