package backuprestore.transfer

/**
 * The counter is nullable, so callers must handle null for any dataType and dataVersion.
 */
interface TransferCounterFactory {
    /**
     * 创建传输计数器
     */
    fun createCounter(dataType: String?, dataVersion: Int): TransferCounter?
}
