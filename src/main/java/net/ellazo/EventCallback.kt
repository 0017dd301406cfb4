/*
 * Contract for receiving a tagged event with a map of string properties.
 */
package net.ellazo

interface EventCallback {
    fun onEvent(tag: String, properties: Map<String, String>)
}
