/*
 * Groups a package id with its package and module task ids.
 */
package backup.upload

class PkgTaskIds(val pkgId: String, val pkgTaskId: String, val moduleTaskId: String)
