/*
 * Turns on keep-alive for the packages of non-system plugins and remembers each package whose
 * enable succeeded. exitKeepAlive later turns off exactly those packages and then forgets them.
 * Calling keepAlive twice before exitKeepAlive can record a package twice, and exit then disables
 * it twice.
 */
package com.heytap.cloud.backuprestore.module.systemapp.brengine

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.pure.util.OtherAppKeepAliveUtils
import com.oplus.brengine.common.PluginInfo

/**
 * 插件保活管理器。
 *
 * 对非系统应用的插件包开启保活，并记录开启成功的包名，
 * 结束时按包名逐个关闭保活。
 */
class PluginKeepAliveManager {
    private val logTag = "PluginKeepAlive"

    /**
     * 本次开启保活成功的包名列表（跳过系统应用）。
     */
    private val keepAlivePackages = mutableListOf<String>()

    /**
     * MATCH_UNINSTALLED_PACKAGES also finds packages uninstalled with data kept. A package that is
     * not found counts as non-system, so keep-alive is still attempted for it.
     */
    private fun isSystemApp(packageName: String): Boolean {
        return try {
            val appInfo = GlobalContext.get().packageManager.getApplicationInfo(packageName,
                PackageManager.MATCH_UNINSTALLED_PACKAGES)
            (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        } catch (e: PackageManager.NameNotFoundException) {
            CloudLog.error(logTag, "getApkVersionCode:$e")
            false
        }
    }

    /**
     * 结束保活插件列表
     *
     * 按包名逐个调用 `disableKeepAlive`
     *
     * @param tag 日志标识
     */
    fun exitKeepAlive(tag: String) {
        BackupRestoreLog.debug(logTag, "exitKeepLivePluginList, tag=$tag,keepLivePkgList count=${keepAlivePackages.size}")
        for (pkg in keepAlivePackages) {
            val result = OtherAppKeepAliveUtils.disableKeepAlive(pkg)
            BackupRestoreLog.debug(logTag, "exitKeepLivePluginList, tag=$tag,$pkg exit keep live result=$result")
        }
        // Cleared after the loop, so a second exit call disables nothing.
        keepAlivePackages.clear()
    }

    /**
     * 保持插件列表后台活动
     */
    fun keepAlive(tag: String, pluginList: ArrayList<PluginInfo>) {
        // An empty list is logged and nothing is enabled.
        if (pluginList.isEmpty()) {
            BackupRestoreLog.debug(logTag, "keepLivePluginList, tag=$tag,plugin list count=${pluginList.size}")
            return
        }
        for (plugin in pluginList) {
            if (isSystemApp(plugin.packageName)) {
                continue
            } else {
                BackupRestoreLog.debug(logTag, "keepLivePluginList, tag=$tag,${plugin.packageName} is not system flag apk")
            }
            val enable = OtherAppKeepAliveUtils.enableKeepAlive(plugin.packageName)
            BackupRestoreLog.debug(logTag, "keepLivePluginList, tag=$tag,${plugin.packageName} keep live result...$enable")
            // Packages whose enable call fails are not recorded, so exitKeepAlive never disables
            // them.
            if (enable) {
                keepAlivePackages.add(plugin.packageName)
            }
        }
    }

}
