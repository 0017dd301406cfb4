package backuprestore.transfer

/** Answer of an asynchronous transfer query (e.g. whether a module still has unfinished tasks). */
interface TransferResultListener {
    fun onResult(result: Boolean)
}
