/*
 * Turns a map of switch ids to states into three ordered groups of SwitchBean rows.
 * buildMergedSwitches first drops ids the device cannot use. It then copies each state onto a
 * fixed, lazily built table of beans. Each bean goes into a group by id. Find-phone goes in group
 * 1, backup and the WeChat-style switch in group 2, and sync modules in group 3. Sync modules
 * already open locally are left out. Group 3 is sorted by sortIndex. The table is shared by all
 * calls on one instance, so states written by one call stay on the beans after it.
 */
package com.heytap.cloud.switchguide.repository

import com.heytap.cloud.R

import app.config3.AppConstants
import app.context.GlobalContext
import utils.CloudLog
import cloud.fendarel.CloudRouter
import app.peldavan.PeldaVanKeys
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.router.service.backup.BackupProvider
import com.heytap.cloud.switchguide.bean.SwitchID
import com.heytap.cloud.switchmodule.bean.PeldaVan
import com.heytap.cloud.sync.module.constants.SyncModuleType
import com.heytap.cloud.ui.utils.ResourceUtils
import xc.feature.FindMyPhoneMgr
import peldavan.SwitchManager
import sync.module.SyncModuleConfigManager
import cloud.dalvetec.switches.SwitchBean
import cloud.dalvetec.switches.SwitchWrapperBean

class MergeLocalRepository {
    companion object {
        private const val TAG = "MergeLocalRepository"
    }
    /**
     * Casts both arguments to SwitchBean, so any other element type throws ClassCastException. The
     * order is ascending sortIndex.
     */
    class PriorityComparator : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int {
            return compareValues(
                (o1 as SwitchBean).sortIndex,
                (o2 as SwitchBean).sortIndex
            )
        }
    }

    /**
     * Built on first access and kept for the life of the instance. The resource strings and the
     * gallery isSupportBackup check are read only once. Later calls reuse and mutate the same
     * beans.
     */
    private val mapMergeSwitches: Map<String, SwitchBean> by lazy {
        val findPhoneId = SwitchID.FIND_PHONE_ID.value
        val backupId = "timing_backup_enabled"
        val newWxId = SwitchID.NEW_WX_ID.value
        mapOf(
            findPhoneId to SwitchBean(
                findPhoneId,
                ResourceUtils.getString(R.string.cloud_home_module_find),
                ResourceUtils.getString(R.string.find_and_protected_after_lost)
            ),
            backupId to SwitchBean(
                backupId,
                ResourceUtils.getString(R.string.my_backup),
                ResourceUtils.getString(R.string.auto_backup_summary)
            ),
            newWxId to SwitchBean(
                newWxId,
                ResourceUtils.getString(R.string.switch_dialog_backup_wechat_title),
                ""
            ),
            "cloud_dalvetec_switch_fa2c3dc1d4ae1974" to SwitchBean(
                "cloud_dalvetec_switch_fa2c3dc1d4ae1974",
                ResourceUtils.getString(R.string.cloud_switch_guide_gallery),
                "",
                3,
                isSupportBackup = AldaTorManager.isSupportSyncBackup(
                    GlobalContext.get(),
                    AppConstants.PACKAGE_GALLERY,
                    SyncModuleType.GALLERY.moduleId
                )
            ),
            "cloud_dalvetec_switch_109c281b128421c3" to SwitchBean(
                "cloud_dalvetec_switch_109c281b128421c3",
                ResourceUtils.getString(R.string.wifi),
                "",
                9,
            ),
            "cloud_dalvetec_switch_ce51c144aa9b013c" to SwitchBean(
                "cloud_dalvetec_switch_ce51c144aa9b013c",
                ResourceUtils.getString(R.string.calendar),
                "",
                7,
            ),
            "cloud_dalvetec_switch_8e12331ce7e7c670" to SwitchBean(
                "cloud_dalvetec_switch_8e12331ce7e7c670",
                ResourceUtils.getString(R.string.bookmark),
                "",
                8,
            ),
            "cloud_dalvetec_switch_a4569aa137bbcafc" to SwitchBean(
                "cloud_dalvetec_switch_a4569aa137bbcafc",
                ResourceUtils.getString(R.string.record),
                "",
                6,
            ),
            "cloud_dalvetec_switch_d8086d7a93f46417" to SwitchBean(
                "cloud_dalvetec_switch_d8086d7a93f46417",
                ResourceUtils.getString(R.string.note),
                "",
                5,
            ),
            "cloud_dalvetec_switch_bd6256cb0a82c861" to SwitchBean(
                "cloud_dalvetec_switch_bd6256cb0a82c861",
                ResourceUtils.getString(R.string.ref_codebook),
                "",
            ),
            "cloud_dalvetec_switch_c60bf88d35f93ff9" to SwitchBean(
                "cloud_dalvetec_switch_c60bf88d35f93ff9",
                ResourceUtils.getString(R.string.privatesafe),
                "",
            ),
            "cloud_dalvetec_switch_37f0555bc015ecb9" to SwitchBean(
                "cloud_dalvetec_switch_37f0555bc015ecb9",
                ResourceUtils.getString(R.string.contact),
                "",
                4
            ),
        )
    }

    /**
     * An id that is neither in the table nor special is skipped. If it passes the filter but has
     * no bean in the table, it is silently dropped.
     */
    fun buildMergedSwitches(mapSwitches: Map<String, Int>): SwitchWrapperBean {
        val backupEnabled = CloudRouter.getInstance().getService(BackupProvider::class.java)
            .isCloudEnabled()
        // Example: with backup cloud disabled, {"timing_backup_enabled":1, NEW_WX_ID:1} keeps only
        // the timing backup. The NEW_WX_ID entry survives only if the sync config lists it as an
        // enabled module.
        val filterSwitch: MutableMap<String, Int> = mutableMapOf()
        for (entry in mapSwitches.entries) {
            if (SyncModuleConfigManager.getEnabledModuleNames()
                    .contains(entry.key) || entry.key == "timing_backup_enabled" || entry.key == SwitchID.FIND_PHONE_ID.value
            ) {
                filterSwitch[entry.key] = entry.value
            } else if (entry.key == SwitchID.NEW_WX_ID.value && backupEnabled) {
                filterSwitch[entry.key] = entry.value
            }
        }
        val group1 = ArrayList<SwitchBean>()
        val group2 = ArrayList<SwitchBean>()
        val group3 = ArrayList<SwitchBean>()
        // The groups are added before they are filled; adding to them later still shows up in the
        // wrapper. This holds if addGroup keeps the list reference, which this code relies on.
        val wrapper = SwitchWrapperBean(ArrayList())
        wrapper.addGroup(group1)
        wrapper.addGroup(group2)
        wrapper.addGroup(group3)
        for (entry in filterSwitch.entries) {
            CloudLog.warn(TAG, "${entry.key} switchState: ${entry.value}")
            // Writes the state into the shared bean, even for ids the later branches leave out of
            // every group.
            mapMergeSwitches[entry.key]?.switchState = entry.value
            if (entry.key == SwitchID.FIND_PHONE_ID.value) {
                val findPhoneIsOpen =
                    FindMyPhoneMgr.getInstance().isFindPhoneOpen(GlobalContext.get())
                CloudLog.warn(TAG, "FindPhone is Open:$findPhoneIsOpen")
                // Find-phone is offered only while the device reports it closed; when open it
                // appears in no group.
                if (!findPhoneIsOpen) {
                    mapMergeSwitches[entry.key]?.apply {
                        group1.add(this)
                    }
                }
            } else if (entry.key == "timing_backup_enabled") {
                mapMergeSwitches[entry.key]?.apply {
                    // Inserted at index 0, so the timing backup row always comes before the WeChat
                    // row, whatever the map's order.
                    group2.add(0, this)
                }
            } else if (entry.key == SwitchID.NEW_WX_ID.value) {
                mapMergeSwitches[entry.key]?.apply {
                    group2.add(this)
                }
            } else {
                // mapSwitches 对应的云端开关状态
                val cs: PeldaVan? =
                    SwitchManager.getInstance().getPeldaVan(entry.key)
                // A module whose local state passes the threshold needs no guide, so it is left
                // out of group 3.
                if (cs != null && PeldaVanKeys.isAboveThreshold(cs.state)) {
                    // 本地已开启
                    continue
                }
                mapMergeSwitches[entry.key]?.apply {
                    group3.add(this)
                }
            }
        }
        group3.let {
            if (it.size > 1) {
                // Example: gallery 3, contacts 4 and note 5 come out in that order, whatever the
                // order they were added in.
                it.sortWith(PriorityComparator())
            }
        }
        return wrapper
    }
}
