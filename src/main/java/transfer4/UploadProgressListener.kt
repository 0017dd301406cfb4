package transfer4

/** Told of each write of an upload body: bytes written by that write, and the body's length. */
fun interface UploadProgressListener {
    fun onProgress(bytes: Long, total: Long)
}
