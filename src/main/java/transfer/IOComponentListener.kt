package transfer

/** Told when the file transfer component turns busy (first upload/download) and idle again. */
interface IOComponentListener {
    fun onStart()

    fun onEnd()
}
