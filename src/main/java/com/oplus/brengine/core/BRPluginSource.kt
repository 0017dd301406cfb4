/*
 * Finds plugin services through PackageManager and turns them into a filtered PluginInfo list.
 * Services are gathered under three intent actions and screened by export, permission and
 * metadata. The survivors then pass four steps in order: children whose parent id is absent are
 * dropped, duplicates sharing a uniqueId are cut down to one by servicePriority, plugins named by
 * another plugin's originalId are hidden, and version fields are filled when Processor.isEnabled()
 * is true. Only the discovery step runs under the object's lock; each later step works on a new
 * local list, so every call returns a fresh list.
 */
package com.oplus.brengine.core

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import com.oplus.brengine.common.PluginInfo
import app.backup.util.BRLog
import java.util.concurrent.CopyOnWriteArrayList

object BRPluginSource {
    private val TAG: String = "BRPluginSource"

    @JvmField
    var cachedPlugins: CopyOnWriteArrayList<PluginInfo>? = null
    /**
     * Returns an empty list when no service matches, so callers never get null.
     */
    fun getPluginInfos(context: Context): CopyOnWriteArrayList<PluginInfo> {
        val pluginInfos = CopyOnWriteArrayList<PluginInfo>()
        synchronized(this) {
            val componentNameLists = arrayOf<Intent>(
                Intent("com.coloros.br.service"),
                Intent("com.heytap.br.service"),
                Intent("com.oplus.br.service")
            )
            val pm: PackageManager = context.getPackageManager()
            val mServiceInfos = ArrayList<ResolveInfo>()
            // A service that answers more than one of these actions is added once per action, so
            // the same service can appear more than once before the duplicate-id pass.
            for (intent in componentNameLists) {
                val infos = pm.queryIntentServices(intent, PackageManager.GET_META_DATA)
                if (!infos.isEmpty()) {
                    mServiceInfos.addAll(infos)
                }
            }
            for (resolveInfo in mServiceInfos) {
                // Services in this app's own package skip both checks. A service from another
                // package must be exported, and it must also declare a non-blank permission that
                // this app holds, or it is skipped.
                if (!resolveInfo.serviceInfo.exported && context.getPackageName() != resolveInfo.serviceInfo.packageName) {
                    BRLog.d(TAG, "service not exported and packageName is not current packageName " + context.getPackageName())
                    continue
                } else if (resolveInfo.serviceInfo.packageName != context.getPackageName()) {
                    if (resolveInfo.serviceInfo.permission == null || resolveInfo.serviceInfo.permission!!.isBlank() || context.checkSelfPermission(
                            resolveInfo.serviceInfo.permission!!
                        ) == PackageManager.PERMISSION_DENIED
                    ) {
                        BRLog.w(
                            TAG,
                            "getBRPluginServiceInfos, the app " + resolveInfo.serviceInfo.packageName + " permission is null or denied"
                        )
                        continue
                    }
                }

                // PluginInfo is built from metaData, so a service without it cannot become a
                // plugin.
                if (resolveInfo.serviceInfo.metaData == null) {
                    BRLog.w(
                        TAG,
                        "getBRPluginServiceInfos, the app " + resolveInfo.serviceInfo.packageName + " metaData is empty"
                    )
                    continue
                }
                val info = PluginInfo(
                    resolveInfo.serviceInfo.packageName,
                    resolveInfo.serviceInfo.name,
                    resolveInfo.serviceInfo.metaData
                )
                val uniqueId = info.uniqueId
                pluginInfos.add(info)
                BRLog.d(
                    TAG,
                    "serviceInfos add :" + resolveInfo.serviceInfo.packageName + " ,service name " + resolveInfo.serviceInfo.name + ", pluginInfo " + info
                )
            }
        }
        // Plugins for which isEmptyId() is true are kept without a parent check. Every other
        // plugin needs a parent, meaning any discovered plugin whose uniqueId equals its parentId.
        // The parent is looked up in the full discovered list, before duplicates are removed.
        val validPlugins = CopyOnWriteArrayList<PluginInfo>()
        for (pluginInfo in pluginInfos) {
            if (pluginInfo.isEmptyId()) {
                validPlugins.add(pluginInfo)
                continue
            }
            val parentUniqueId = pluginInfo.parentId
            if (pluginInfos.any { r -> r.uniqueId == parentUniqueId }) {
                validPlugins.add(pluginInfo)
            } else {
                BRLog.w(
                    TAG,
                    "getValidPlugin, the parent plugin $parentUniqueId of child plugin ${pluginInfo.uniqueId} is not exist"
                )
            }
        }

        val deletePlugins = arrayListOf<PluginInfo>()
        // Maps each uniqueId to the index of its current winner. A later entry with equal or
        // higher servicePriority replaces the winner, so ties go to the later entry. Example for
        // one id: A(1) at index 0, B(2) at index 1 and C(2) at index 2. At index 1, B beats A and
        // A is queued for deletion. At index 2, C ties with B, so B is queued and C stays.
        val pluginMap = hashMapOf<String, Int>()
        for (index in validPlugins.indices) {
            val pluginInfo = validPlugins[index]
            if (pluginMap.containsKey(pluginInfo.uniqueId)) {
                val deletePluginIndex = pluginMap.get(pluginInfo.uniqueId)!!
                val mayDeletePluginInfo = validPlugins[deletePluginIndex]
                if (pluginInfo.servicePriority >= mayDeletePluginInfo.servicePriority) {
                    deletePlugins.add(mayDeletePluginInfo)
                    BRLog.d(
                        TAG,
                        "getValidPlugin, add to remove list, id:${mayDeletePluginInfo.uniqueId},package:${mayDeletePluginInfo.packageName}"
                    )
                    pluginMap[pluginInfo.uniqueId] = index
                } else {
                    deletePlugins.add(pluginInfo)
                    BRLog.d(
                        TAG,
                        "getValidPlugin, add to remove list, id:${pluginInfo.uniqueId},package:${pluginInfo.packageName}"
                    )
                    pluginMap[pluginInfo.uniqueId] = deletePluginIndex
                }
            } else {
                pluginMap[pluginInfo.uniqueId] = index
            }
        }
        // Removal waits until the scan is done so the indices stored in pluginMap still point at
        // the right entries.
        for (deletePlugin in deletePlugins) {
            validPlugins.remove(deletePlugin)
            BRLog.d(TAG, "getValidPlugin,  remove plugin:${deletePlugin.packageName}, servicePriority:${deletePlugin.servicePriority}")
        }

        val deleteUniqueId = ArrayList<String>()
        for (pluginInfo in validPlugins) {
            val originalId = pluginInfo.originalId
            // An originalId of "0" means the plugin replaces nothing. Any other value names a
            // uniqueId to hide. For example, a plugin with originalId "abc" removes the plugin
            // whose uniqueId is "abc".
            if ("0" != originalId) {
                deleteUniqueId.add(originalId)
                BRLog.d(TAG, "deleteInfo add, $pluginInfo")
            }
        }
        val availablePlugins = CopyOnWriteArrayList<PluginInfo>()
        for (pluginInfo in validPlugins) {
            if (!deleteUniqueId.contains(pluginInfo.uniqueId)) {
                availablePlugins.add(pluginInfo)
            }
        }
        if (Processor.isEnabled()) {
            for (info in availablePlugins) {
                val pkgName = info.packageName
                // A failed lookup, or a null packageManager, gives null; that plugin stays in the
                // list with its version fields unchanged.
                val packageInfo = runCatching {
                    context.packageManager?.getPackageInfo(pkgName, 0)
                }.onFailure {
                    BRLog.w(TAG, "cannot find package $pkgName")
                }.getOrNull()

                packageInfo ?: continue

                // A missing versionName is stored as the text "null", not as a null value.
                info.versionName = packageInfo.versionName ?: "null"
                // longVersionCode exists only from API 28 (P); older releases widen the int
                // versionCode.
                info.versionCode =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
            }
        }
        return availablePlugins
    }
}
