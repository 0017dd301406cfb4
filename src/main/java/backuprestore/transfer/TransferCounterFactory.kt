package backuprestore.transfer

/**
 * Asked per module and transfer type; the counter it returns says whether the transfer is held back.
 */
interface TransferCounterFactory {
    /**
     * 创建传输计数器
     */
    fun createCounter(module: String, type: Int): TransferCounter
}
