package backuprestore.transfer

/**
 * Makes a transfer counter for a module and transfer type.
 */
interface TransferCounterFactory {
    /**
     * 创建传输计数器
     */
    fun createCounter(module: String, type: Int): TransferCounter
}
