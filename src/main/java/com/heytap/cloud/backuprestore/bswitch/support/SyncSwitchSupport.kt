/*
 * Decides whether a backup module matches, based on the sync switch that the module config names
 * in checkSyncSwitch. isSupported maps that switch to a package through ModulePackageMap, asks
 * isSyncSwitchOpened whether the switch counts as open, and compares the answer with the MatchType
 * fixed at construction. OPEN matches only open switches, while CLOSE matches closed or absent
 * ones. A switch name with no mapped package never matches under either type.
 */
package com.heytap.cloud.backuprestore.bswitch.support

import app.context.GlobalContext

import utils.CloudLog

import app.peldavan.PeldaVanKeys

import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

import backup.util.ModulePackageMap

import app.permission2.BackupSupportCheck

import peldavan.SwitchManager

import app.settings.SwitchStateConstants

/**
 * 根据模块配置的sync开关状态判断模块是否匹配
 */
class SyncSwitchSupport(
    private val matchType: MatchType,
) : BackupSupportCheck {

    override fun isSupported(moduleObj: ModuleObj): Boolean {
        // With no switch configured, CLOSE treats the module as matching and OPEN does not, so a
        // null or empty checkSyncSwitch returns true only for CLOSE.
        if (moduleObj.checkSyncSwitch.isNullOrEmpty()) {
            return matchType == MatchType.CLOSE
        }

        moduleObj.checkSyncSwitch!!.let { checkSyncSwitch ->
            val pkgName = ModulePackageMap.getModulePackageName(checkSyncSwitch)
            // An unmapped switch name returns false for both match types, unlike the empty case
            // above.
            if (null == pkgName) {
                CloudLog.error(logTag, "module $checkSyncSwitch not match pkgName...")
                return false
            }

            val isSyncSwitchOpened = isSyncSwitchOpened(moduleObj.checkSyncSwitch!!, pkgName)
            // The branches give opposite answers for the same switch: CLOSE returns the negation
            // of isSyncSwitchOpened and OPEN returns it unchanged. For example, an open switch
            // gives false under CLOSE and true under OPEN, and only the accepting or rejecting
            // debug log differs.
            if (matchType == MatchType.CLOSE) {
                if (isSyncSwitchOpened) {
                    BackupRestoreLog.debug(
                        "BackupOptMgr",
                        "check match close.." +
                            "${moduleObj.moduleId}, module=${moduleObj.checkSyncSwitch}" +
                            ", isSyncSwitchOpened..."
                    )

                    return false
                }
                return true
            } else {
                if (isSyncSwitchOpened) {
                    BackupRestoreLog.debug(
                        "BackupOptMgr",
                        "check match open.." +
                            "${moduleObj.moduleId}, module=${moduleObj.checkSyncSwitch}" +
                            ", isSyncSwitchOpened..."
                    )

                    return true
                }
                return false
            }
        }
    }

    enum class MatchType {
        /**
         * 完全没有sync开关时,或开关已关闭时，都不匹配
         */
        OPEN,

        /**
         * 完全没有sync开关时,或开关已关闭时，都匹配
         */
        CLOSE
    }
    private val logTag = "SyncSwitchSupport"
    /**
     * A switch counts as open in two cases: its state is Wi-Fi-only or open-all, or it is a
     * special state and AldaTorManager reports sync backup support for this package and switch.
     * An unknown key or a missing switch gives false.
     */
    private fun isSyncSwitchOpened(switchName: String, pkgName: String): Boolean {
        PeldaVanKeys.getSwitchKey(switchName)?.let {
            val peldaVan = SwitchManager.getInstance().getPeldaVan(it) ?: return false
            if (SwitchStateConstants.stateOpenOnlyWifi == peldaVan.state || SwitchStateConstants.stateOpenAll == peldaVan.state) {
                return true
            }

            if (PeldaVanKeys.isSpecialState(peldaVan.state)) {
                if (AldaTorManager.isSupportSyncBackup(
                        GlobalContext.getContext(),
                        pkgName,
                        switchName
                    )
                ) {
                    return true
                }
            }
        }

        return false
    }
}
