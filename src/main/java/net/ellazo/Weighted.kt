/*
 * Single-method contract that exposes an integer weight for the implementing object.
 */
package net.ellazo

interface Weighted {
    fun weight(): Int
}
