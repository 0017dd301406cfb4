/*
 * Mutable data class pairing a package's needed space with an isAuto flag.
 */
package com.cloud.base.commonsdk.backup.data.bean

data class SpaceNotEnoughBean(
    var pkgNeedSpace: Long,
    var isAuto: Boolean
)
