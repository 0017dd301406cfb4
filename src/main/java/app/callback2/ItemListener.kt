package app.callback2

/**
 * Callbacks for a request being done (the dialog showing it may close) and for its Int progress updates.
 */
interface ItemListener {

    fun onDismissRequest()

    fun onProgress(progress: Int)
}
