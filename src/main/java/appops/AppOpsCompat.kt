/*
 * Declares the single setMode operation that each app-op helper in this package implements.
 */
package appops

interface AppOpsCompat {
    fun setMode(opCode: Int, uid: Int, pkgName: String, mode: Int)
}
