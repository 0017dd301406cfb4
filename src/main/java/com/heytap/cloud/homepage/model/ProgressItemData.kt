/*
 * Storage list item of type 0 holding space totals and the lists of space packages and app
 * descriptions.
 */
package com.heytap.cloud.homepage.model

import android.text.TextUtils

import com.cloud.base.commonsdk.protocol.storage.SpaceFullResponse

/**
 * totalSpaceMb and totalUsedSpace default to -1, and totalApplySpace defaults to 0.
 */
data class ProgressItemData(
    var totalSpaceMb: Int = -1,
    var totalUsedSpace: Long = -1,
    var totalApplySpace: Int = 0,
    var spacePackageList: MutableList<SpaceFullResponse.SpacePackageVO> = ArrayList(),
    var processBarAppDescList: MutableList<SpaceFullResponse.CloudAppBriefDescVO> = ArrayList()
) : BaseStorageItemData() {

    override val itemType: Int
        get() = 0

    /**
     * Compares the three numbers directly and compares both lists by their toString text. Two
     * lists count as equal when their string forms match, which relies on the element types'
     * toString.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else other is ProgressItemData && totalSpaceMb == other.totalSpaceMb && totalUsedSpace == other.totalUsedSpace && totalApplySpace == other.totalApplySpace && TextUtils.equals(
            spacePackageList.toString(),
            other.spacePackageList.toString()
        ) && TextUtils.equals(processBarAppDescList.toString(), other.processBarAppDescList.toString())
    }
}
