/*
 * Mutable pair of an enabled flag and a transfer count.
 */
package backuprestore.transfer

class TransferCounter {
    /**
     * 是否正在传输(计数器启动)
     */
    var isEnabled = false

    /**
     * 传输计数
     */
    var count = 0
}
