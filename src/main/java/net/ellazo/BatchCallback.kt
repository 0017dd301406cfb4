/*
 * Receives lists of strings, either untagged or grouped under a caller-supplied tag.
 */
package net.ellazo

interface BatchCallback {
    fun onBatch(data: List<String>)
    fun onTaggedBatch(tag: String, data: List<String>)
}
