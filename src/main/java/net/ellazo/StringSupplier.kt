/*
 * Single-method contract that returns a non-null string on demand.
 */
package net.ellazo

interface StringSupplier {
    fun getString(): String
}
