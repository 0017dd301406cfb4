package zg

/** The outcome of one switch change. */
interface ResultCallback {
    fun onFail(msg: String)

    fun onSuccess()
}
