/*
 * Builds the grouped switch list for a guide page from a map of switch keys to states. buildGroups
 * filters the incoming keys, copies each state onto a cached SwitchBean, and sorts the beans into
 * three lists held by one SwitchDataBean: device finding, backup, and per-data-type sync. The
 * cached beans come from a lazily built table that is created once per repository and then reused.
 * As a result, the switchState written by one call stays on the bean for later calls.
 */
package com.heytap.cloud.switchguid.repository

import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils
import com.heytap.cloud.R
import com.heytap.cloud.ui.utils.ResourceUtils
import cloud.dalvetec.switches.SwitchBean
import gk.SwitchDataBean
import app.support.AppContextHolder
import logging.Logger
import u3.FeatureAvailability
import xg.FindPhoneUtils
import zd.PeldaVanManagerHolder
import zd.SyncTypes

class MergeLocalRepository {
    /**
     * The table is built on the first read of mapMergeSwitchs, so the resource strings and the
     * album availability check are evaluated then, not when the repository is constructed. Later
     * changes to either do not reach the table.
     */
    private val mergeSwitchsLazy =
        lazy {
            val list = mapOf(
                "find_phone_switch" to SwitchBean(
                    "find_phone_switch",
                    ResourceUtils.getString(R.string.feature_find),
                    ResourceUtils.getString(R.string.find_and_protected_after_lost)
                ),
                "timing_backup_enabled" to SwitchBean(
                    "timing_backup_enabled",
                    ResourceUtils.getString(R.string.my_backup),
                    ResourceUtils.getString(R.string.auto_backup_summary)
                ),
                "com.tencent.mm" to SwitchBean(
                    "com.tencent.mm",
                    // WeChat backup dialog title
                    ResourceUtils.getString(2131823119),
                    ""
                ),
                "cloud_dalvetec_switch_fa2c3dc1d4ae1974" to SwitchBean(
                    "cloud_dalvetec_switch_fa2c3dc1d4ae1974",
                    ResourceUtils.getString(R.string.cloud_switch_guide_gallery),
                    "",
                    3,
                    isAvailable = FeatureAvailability.isAvailable(
                        AppContextHolder.get(),
                        "album"
                    )
                ),
                "cloud_dalvetec_switch_109c281b128421c3" to SwitchBean(
                    "cloud_dalvetec_switch_109c281b128421c3",
                    ResourceUtils.getString(R.string.wifi),
                    "",
                    9
                ),
                "cloud_dalvetec_switch_ce51c144aa9b013c" to SwitchBean(
                    "cloud_dalvetec_switch_ce51c144aa9b013c",
                    ResourceUtils.getString(R.string.calendar),
                    "",
                    7
                ),
                "cloud_dalvetec_switch_8e12331ce7e7c670" to SwitchBean(
                    "cloud_dalvetec_switch_8e12331ce7e7c670",
                    ResourceUtils.getString(R.string.bookmark),
                    "",
                    8
                ),
                "cloud_dalvetec_switch_a4569aa137bbcafc" to SwitchBean(
                    "cloud_dalvetec_switch_a4569aa137bbcafc",
                    ResourceUtils.getString(R.string.record),
                    "",
                    6
                ),
                "cloud_dalvetec_switch_d8086d7a93f46417" to SwitchBean(
                    "cloud_dalvetec_switch_d8086d7a93f46417",
                    ResourceUtils.getString(R.string.note),
                    "",
                    5
                ),
                "cloud_dalvetec_switch_bd6256cb0a82c861" to SwitchBean(
                    "cloud_dalvetec_switch_bd6256cb0a82c861",
                    ResourceUtils.getString(R.string.ref_codebook),
                    ""
                ),
                "cloud_dalvetec_switch_c60bf88d35f93ff9" to SwitchBean(
                    "cloud_dalvetec_switch_c60bf88d35f93ff9",
                    ResourceUtils.getString(R.string.privatesafe),
                    ""
                ),
                "cloud_dalvetec_switch_37f0555bc015ecb9" to SwitchBean(
                    "cloud_dalvetec_switch_37f0555bc015ecb9",
                    ResourceUtils.getString(R.string.contact),
                    "",
                    4
                )
            )
            list
        }

    private val mapMergeSwitchs: Map<String, SwitchBean>
        get() {
            return mergeSwitchsLazy.value
        }

    /**
     * Keys that have no entry in the table are skipped by the ?.let calls, so an accepted but
     * unknown key adds nothing. The SwitchDataBean is returned even when all three lists stay
     * empty.
     */
    fun buildGroups(mapSwitchs: Map<String, Int>): SwitchDataBean {
        // A key passes only if SyncTypes accepts it, or if it is com.tencent.mm and both backup
        // support checks return true. Every other key is dropped before any state is applied.
        val groupMapSwitchs =
            mapSwitchs.filterKeys {
                SyncTypes.isSyncType(it) || (
                    it == "com.tencent.mm" && CloudBackupRestoreSupportUtils.isWechatBackupSupported()
                        && CloudBackupRestoreSupportUtils.isWechatBackupAllowed()
                    )
            }
        val directionalBusinessList = mutableListOf<SwitchBean>()
        val directionalBusinessAccountList = mutableListOf<SwitchBean>()
        val independentAccountList = mutableListOf<SwitchBean>()
        // The three lists are added in this fixed order, which becomes the order of the groups in
        // the result. They are filled only after this point.
        val groups = SwitchDataBean(ArrayList()).apply {
            addList(directionalBusinessList)
            addList(directionalBusinessAccountList)
            addList(independentAccountList)
        }

        groupMapSwitchs.forEach { (key, value) ->
            Logger.i(TAG, "$key switchState: $value")
            // The state is stored on the bean for every accepted key, including keys that end up
            // in no list because their feature is already on.
            mapMergeSwitchs[key]?.switchState = value
            when (key) {
                "find_phone_switch" -> {
                    val isFindPhoneOpen = FindPhoneUtils.isFindPhoneOpen(AppContextHolder.get())
                    Logger.i(TAG, "FindPhone is Open:$isFindPhoneOpen")
                    // The device-finding entry is offered only while that feature is off.
                    if (!isFindPhoneOpen) {
                        mapMergeSwitchs[key]?.let {
                            directionalBusinessList.add(it)
                        }
                    }
                }
                "timing_backup_enabled" -> {
                    mapMergeSwitchs[key]?.let {
                        // The backup entry is inserted at index 0 so it leads its group whatever
                        // order the keys arrive in. The com.tencent.mm entry is appended after it.
                        directionalBusinessAccountList.add(0, it)
                    }
                }
                "com.tencent.mm" -> {
                    mapMergeSwitchs[key]?.let {
                        directionalBusinessAccountList.add(it)
                    }
                }
                else -> {
                    // Comparing with == true makes a missing PeldaVan or a null isSwitchOpen count
                    // as off, so that key is still offered.
                    if (PeldaVanManagerHolder.getInstance()
                            .getPeldaVan(AppContextHolder.get(), key)?.isSwitchOpen
                            == true
                    ) {
                        // Already switched on: nothing to offer.
                    } else {
                        mapMergeSwitchs[key]?.let {
                            independentAccountList.add(it)
                        }
                    }
                }
            }
        }

        // Only the sync group is sorted; the other two groups keep their insertion order.
        if (independentAccountList.size > 1) {
            independentAccountList.sortWith(SwitchComparator())
        }

        return groups
    }

    /**
     * Orders [SwitchBean]s by [SwitchBean.sortKey].
     */
    private class SwitchComparator : Comparator<SwitchBean> {
        /**
         * compareValues places a null sortKey before any non-null one. sortWith is stable, so
         * beans with equal keys keep the order in which they were added.
         */
        override fun compare(o1: SwitchBean, o2: SwitchBean): Int {
            return compareValues(o1.sortKey, o2.sortKey)
        }
    }

    companion object {
        private const val TAG = "MergeLocalRepository"
    }
}
