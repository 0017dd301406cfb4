/*
 * Contract for resolving a component by its class, with a nullable result.
 */
package net.ellazo

interface ComponentLookup {
    fun <T> getComponent(type: Class<out T>): T?
}
