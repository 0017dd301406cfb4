/*
 * Finds the sync-agent service that an installed package declares for a module. It asks
 * PackageManager for services that handle the sync action, limited to the package ModuleMapper
 * gives for the module, and loads each service's meta-data. Results are reduced to one service per
 * "module" meta-data value, and every service seen along the way goes to reporting, which uploads
 * a tracking event for services that have no meta-data or are outside the known package list.
 * scanIntentBundle turns the match into a Bundle holding an explicit Intent and registers an alias
 * on SyncAgentManager. scanModuleExisted only tests whether a match exists, and listSyncModules
 * repeats the scan for every supported module name.
 */
package com.cloud.framework.schedule.impl.syncManager.agent

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.text.TextUtils
import app.config3.AppConstants
import app.context.GlobalContext
import utils.CloudLog
import com.cloud.framework.schedule.impl.SyncModuleSupport
import com.cloud.module.util.ModuleMapper
import track.CloudTrackManagerV3

class ManifestAgentScanner {
    companion object {
        private const val TAG = "ManifestAgentScanner"

        /**
         * Returns null when no service declares this module. It also returns null when the query
         * or the bundle building throws, because every exception in the try block is logged and
         * swallowed, including ones from setAlias.
         */
        fun scanIntentBundle(module: String): Bundle? {
            var bundle: Bundle? = null
            CloudLog.debug(TAG, "scanIntentBundle module:$module")
            val pm = GlobalContext.getContext().packageManager
            val intent = Intent("com.heytap.cloud.action.SYNC_MODULE")
            val pack: String? = ModuleMapper.getPackageByModule(module)
            // When the mapper returns null, setPackage(null) removes the package restriction, so
            // the query then covers services in all installed packages.
            intent.setPackage(pack)
            try {
                // GET_META_DATA is required here. Without it serviceInfo.metaData is null, so
                // every service would be reported as empty and then dropped by distinctByModule.
                val services = pm.queryIntentServices(
                    intent,
                    PackageManager.GET_META_DATA
                )

                val distinctModules = distinctByModule(services)
                bundle = getIntentBundle(module, distinctModules)
            } catch (e: Exception) {
                CloudLog.error(TAG, "scanIntentBundle Exception:$e,msg:${e.message}")
            }
            return bundle
        }

        /**
         * Takes the first service in list order whose "module" meta-data equals module and ignores
         * the rest. For example, with entries for "album_dir" and "note" and module "note", only
         * the second entry produces the bundle.
         */
        private fun getIntentBundle(module: String, services: List<ResolveInfo>): Bundle? {
            var bundle: Bundle? = null
            val size = services.size
            for (i in 0 until size) {
                val serviceInfo = services[i].serviceInfo
                val medataModuleName = serviceInfo?.metaData?.getString("module")
                CloudLog.warn(TAG, "getIntentBundle serviceInfo:" + services[i].serviceInfo + " metaData:" + (services[i].serviceInfo?.metaData ?: ""))
                if (module == medataModuleName) {
                    bundle = Bundle()
                    val packageName = services[i].serviceInfo.packageName
                    val className = services[i].serviceInfo.name
                    // Bundle.getBoolean returns false when the key is absent, so services that do
                    // not declare selfUpgradeVersion count as not upgraded.
                    val isUpgrade =
                        services[i].serviceInfo.metaData.getBoolean("selfUpgradeVersion")
                    val mainModule = services[i].serviceInfo?.metaData?.getString("mainModule")
                    val intent = Intent()
                    intent.setClassName(packageName, className)
                    bundle.putParcelable("scan_agent_intent", intent)
                    // Code that reads this bundle must use the key exactly as it is spelled here.
                    bundle.putBoolean("isUpgrate", isUpgrade)
                    CloudLog.warn(TAG,"scan bundle module = " + module + ", isUpgrate = " + isUpgrade + ", className = " + className + ", packageName = " + packageName + " ",)

                    // A non-upgraded "album_dir" service is aliased to "album". Every other match
                    // is aliased to its "mainModule" meta-data, which is null when that key is
                    // missing.
                    if (!isUpgrade && "album_dir" == medataModuleName) {
                        SyncAgentManager.get2(GlobalContext.getContext()).setAlias(medataModuleName, "album")
                    } else {
                        SyncAgentManager.get2(GlobalContext.getContext()).setAlias(medataModuleName, mainModule)
                    }
                    break
                }
            }

            return bundle
        }

        /**
         * Keeps the first ResolveInfo for each module name and preserves input order. Entries
         * without module meta-data or a package name are dropped. The map only serves as a
         * seen-set. Example: [A(module=x), B(module=x), C(no meta-data)] gives [A].
         */
        private fun distinctByModule(resolveInfos: List<ResolveInfo>): List<ResolveInfo> {
            val resolveInfoList = ArrayList<ResolveInfo>()
            val moduleSet = HashMap<String, ResolveInfo?>()
            val size = resolveInfos.size
            for (i in 0 until size) {
                CloudLog.warn(TAG, "getResolveInfo serviceInfo:" + resolveInfos[i].serviceInfo + " metaData:" + (resolveInfos[i].serviceInfo?.metaData ?: ""))
                val medataModuleName = resolveInfos[i].serviceInfo?.metaData?.getString("module")
                // Reporting runs before any filtering, so duplicates and dropped entries are
                // reported too, and a single scan can upload several events.
                reportErrorService(resolveInfos[i], medataModuleName)
                val packageName = resolveInfos[i].serviceInfo?.packageName
                if (medataModuleName == null || packageName == null) {
                    CloudLog.warn(TAG, "continue moduleName is null , packageName：$packageName")
                    continue
                }

                if (!moduleSet.containsKey(medataModuleName)) {
                    moduleSet.put(medataModuleName, resolveInfos[i])
                    resolveInfoList.add(resolveInfos[i])
                }
            }
            return resolveInfoList
        }

        /**
         * Unlike scanIntentBundle, this neither deduplicates nor reports nor sets an alias.
         * Because module is never null, a service without module meta-data can never match.
         * Exceptions are logged and give false.
         */
        fun scanModuleExisted(module: String): Boolean {
            CloudLog.debug(TAG, "scanModuleExisted module:$module")
            val pm = GlobalContext.getContext().packageManager
            val intent = Intent("com.heytap.cloud.action.SYNC_MODULE")
            val pack: String? = ModuleMapper.getPackageByModule(module)
            intent.setPackage(pack)
            try {
                val services = pm.queryIntentServices(
                    intent,
                    PackageManager.GET_META_DATA
                )
                for (resolveInfo in services) {
                    val serviceInfo = resolveInfo.serviceInfo
                    val medataModuleName = serviceInfo?.metaData?.getString("module")
                    if (TextUtils.equals(module, medataModuleName)) {
                        return true
                    }
                }
                return false
            } catch (e: Exception) {
                CloudLog.error(TAG, "scanModuleExisted Exception:$e,msg:${e.message}")
            }
            return false
        }

        /**
         * Runs one query per name from SyncModuleSupport. Since distinctByModule leaves at most
         * one service per module value, each supported name adds at most one entry. This method
         * has no try block, so a failing query propagates to the caller.
         */
        fun listSyncModules(): List<String> {
            val pm = GlobalContext.getContext().packageManager
            val modules = SyncModuleSupport.getModuleNames()
            val availableModules = ArrayList<String>()
            for (module in modules) {
                CloudLog.debug(TAG, "scanModules module:$module")
                val intent = Intent("com.heytap.cloud.action.SYNC_MODULE")
                val pack: String? = ModuleMapper.getPackageByModule(module)
                intent.setPackage(pack)
                val services = pm.queryIntentServices(
                    intent,
                    PackageManager.GET_META_DATA
                )
                val resolveInfos = distinctByModule(services)
                val size = resolveInfos.size
                for (i in 0 until size) {
                    val serviceInfo = resolveInfos[i].serviceInfo
                    val medataModuleName = serviceInfo?.metaData?.getString("module")
                    // The equality check already rules out null. Together with isEmpty, this keeps
                    // the !! below from throwing.
                    if (!TextUtils.isEmpty(medataModuleName) && module == medataModuleName) {
                        availableModules.add(medataModuleName!!)
                    }
                }
            }
            return availableModules
        }

        /**
         * Uploads at most one event per service. If metaData is null, it uploads
         * "cloud_empty_medata_service". Otherwise, if the package is non-empty and not in the
         * isSystemPackage list, it uploads "cloud_gray_medata_service". Listed packages that have
         * meta-data are never reported.
         */
        private fun reportErrorService(services: ResolveInfo, medataModuleName: String?) {
            val serviceInfo = services.serviceInfo
            if (serviceInfo != null) {
                val packageName = serviceInfo?.packageName ?: ""
                // Resolves to an empty string when the package lookup fails, so the event still
                // carries a value.
                val versionName = getVersionName(serviceInfo.packageName)
                val eventParams = HashMap<String, String>()
                eventParams.put("log_tag", "development")

                if (serviceInfo.metaData == null){
                    eventParams.put("event_id", "cloud_empty_medata_service")
                    eventParams.put("empty_service_name", serviceInfo.name)
                    eventParams.put("empty_service_package_name", packageName)
                    eventParams.put("empty_service_version_name", versionName)
                    CloudTrackManagerV3.getInstance().upload2(eventParams)
                    CloudLog.error(
                        TAG,
                        "reportErrorMedataService emptyMedataService packageName:" + serviceInfo?.packageName + " VersionName:" + versionName + " medataModuleName:" + medataModuleName + " serviceInfo:" + serviceInfo
                    )

                } else if (!TextUtils.isEmpty(packageName) && !isSystemPackage(packageName)) {
                    eventParams.put("event_id", "cloud_gray_medata_service")
                    eventParams.put("gray_service_name", serviceInfo.name)
                    eventParams.put("gray_service_package_name", packageName)
                    eventParams.put("gray_service_version_name", versionName)
                    // The literal text "null" goes into the event when the service declares no
                    // module name.
                    eventParams.put("gray_service_medata_module_name", medataModuleName?:"null")
                    CloudTrackManagerV3.getInstance().upload2(eventParams)
                    CloudLog.error(TAG, "reportErrorMedataService grayMedataService packageName:" + serviceInfo?.packageName + " VersionName:" + versionName + " medataModuleName:" + medataModuleName + " serviceInfo:" + serviceInfo)
                }
            }
        }

        /**
         * Returns the empty string when getPackageInfo throws, for example when the package is not
         * installed.
         */
        private fun getVersionName(packageName: String): String {
            var version = ""
            try {
                val packageInfo = GlobalContext.getContext().getPackageManager().getPackageInfo(packageName, 0)
                version = packageInfo.versionName
            } catch (e: Exception) {
                CloudLog.error(TAG, "getVersionName Exception:$e,msg:${e.message}")
            }
            return version
        }

        // True for the known packages whose sync services are not reported as gray
        private fun isSystemPackage(packageName: String): Boolean {
            // This package is accepted before the main comparison list is checked.
            if (packageName == "com.heytap.aldator.demo")
                return true
            return (packageName == "com.android.contacts" ||
                    packageName == "com.android.mms" ||
                    packageName == "com.google.android.apps.messaging" ||
                    packageName == AppConstants.primaryHost ||
                    packageName == "com.android.settings" ||
                    packageName == AppConstants.secondaryHost ||
                    packageName == AppConstants.getEnvironment() ||
                    packageName == AppConstants.clientId ||
                    packageName == AppConstants.productKey ||
                    packageName == AppConstants.appSecret ||
                    packageName == AppConstants.browserPackage ||
                    packageName == AppConstants.region ||
                    packageName == AppConstants.apiHost ||
                    packageName == AppConstants.apiPath ||
                    packageName == AppConstants.apiPathV2 ||
                    packageName == AppConstants.scheme ||
                    packageName == AppConstants.saltKey ||
                    packageName == AppConstants.baseUrl ||
                    packageName == "com.oplus.vip" ||

                    packageName == "com.android.providers.telephony" ||
                    packageName == "com.android.providers.settings" ||
                    packageName == "com.android.providers.contacts" ||
                    packageName == "com.android.providers.calendar" ||
                    packageName == AppConstants.tokenKey ||
                    packageName == AppConstants.sourceTag
                    )
        }
    }
}
