/*
 * A single lookup from a package name to an Int status.
 */
package app.backup.systemapp

interface SystemAppStatusProvider {

    fun queryStatus(packageName: String): Int

}
