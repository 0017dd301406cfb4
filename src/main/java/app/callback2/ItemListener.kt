package app.callback2

/**
 * Callbacks for an item starting and for its Int progress updates.
 */
interface ItemListener {

    fun onStart()

    fun onProgress(progress: Int)
}
