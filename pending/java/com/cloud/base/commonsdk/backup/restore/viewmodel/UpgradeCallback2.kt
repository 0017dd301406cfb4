/*
 * Handles an upgrade-check result. Status 4 returns at once. For status 3 or 5 with non-null info,
 * it stores the info and the status derived from it on the model, and sets the self-upgrade flag
 * on modules that cannot restore from the network. In every case except 4, it then posts
 * applyModules through ThreadUtils to reapply the selection with the bundle's packages.
 */
package com.cloud.base.commonsdk.backup.restore.viewmodel

import thread.ThreadUtils
import app.upgrade.UpgradeCheckCallback
import com.heytap.upgrade.model.UpgradeInfo

class UpgradeCallback2(private val model: RecoveryDevicePackageViewModel,
                       private val moduleBundle: RecoveryDevicePackageViewModel.ModuleBundle)
    : UpgradeCheckCallback(true) {
    override fun handleResult(status: Int, upgradeInfo: UpgradeInfo?) {
        if(status== 4) {
            return
        }
        if(status== 3
            || status== 5) {
            if(upgradeInfo != null) {
                RecoveryDevicePackageViewModel.setUpgradeInfo(model, upgradeInfo)
                RecoveryDevicePackageViewModel.applyUpgradeStatus(model, model.getUpgradeStatus(status))

                for(bean in moduleBundle.modules) {
                    if(!bean.isSupportRecoveryFromNet) {
                        // For example, versionCode 120 with supportRecoveryVersion 110 sets the
                        // flag true, while 100 sets it false.
                        bean.setIsNeedShowSelfUpgrade(upgradeInfo.versionCode>=bean.supportRecoveryVersion)
                    }
                }
            }
        }
        ThreadUtils.post {
            applyModules(model, moduleBundle)
        }
    }

    private fun applyModules(
        model: RecoveryDevicePackageViewModel,
        moduleBundle: RecoveryDevicePackageViewModel.ModuleBundle
    ) {
        RecoveryDevicePackageViewModel.applyModuleSelection(
            model, RecoveryDevicePackageViewModel.getSelectedPackages(model),
            RecoveryDevicePackageViewModel.getSelectedModules(model), moduleBundle.packages
        )
    }
}
