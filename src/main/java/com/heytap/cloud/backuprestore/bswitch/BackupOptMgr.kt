/*
 * Keeps the in-memory list of backup switches (opts), each grouping modules, and answers which
 * switches and modules are selected or usable. The list is built lazily on first access by
 * loadBackupSwitchList. It starts from BROptConfig defaults, then takes stored selections from
 * shared preferences. If there are none, it migrates a legacy JSON module map, and failing that it
 * uses legacy sync module names. The result is written back to preferences. Setters change opts in
 * place, persist the whole list and push states to CloudOptionSwitchProcessor, while queries copy
 * opts keeping only modules that pass every check in a rule list.
 */
package com.heytap.cloud.backuprestore.bswitch

import android.os.Build
import androidx.annotation.WorkerThread
import app.backuprestore.listener.OldModuleTransfer
import app.context.GlobalContext
import app.permission2.BackupSupportCheck
import app.permission2.DowngradeSupportCheck
import app.permission2.ModulePermissionChecker
import app.permission2.NotSupportAreaCheck
import app.permission2.OfflineSupportCheck
import app.permission2.OptAppSupportCheck
import app.permission2.OptTypeSupportCheck
import app.permission2.OsVersionSupportCheck
import app.permission2.OtaBlackListCheck
import app.permission2.RecoverySupportCheck
import com.cloud.base.commonsdk.backup.core.impl.CloudOptionSwitchProcessor
import com.cloud.base.commonsdk.backup.data.bean.ModuleInfo
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.backuprestore.bswitch.support.SyncSwitchSupport
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.server.config.module.backup.bean.category.BackupRestoreOpt
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import com.heytap.cloud.server.config.module.backup.bean.category.SupportType

/**
 * 开关管理
 */
object BackupOptMgr {
    /**
     * The first access runs loadBackupSwitchList, so it reads and writes preferences. reset later
     * replaces the contents in place rather than reassigning the list.
     */
    private val mOptList: MutableList<BackupRestoreOpt> by lazy {
        loadBackupSwitchList()
    }

    /**
     * Receives switch states per module through uploadModuleSwitch and as parallel lists through
     * uploadModuleSwitches.
     */
    private val mProcessor by lazy {
        CloudOptionSwitchProcessor()
    }

    // 支持备份的判定规则
    private val backupSupportCheck by lazy {
        // A module counts for backup only if every check in this list accepts it.
        // buildFilteredOpts applies them with all, which stops at the first check that rejects.
        listOf(
            SyncSwitchSupport(SyncSwitchSupport.MatchType.CLOSE),
            OfflineSupportCheck(),
            NotSupportAreaCheck(),
            OsVersionSupportCheck(),
            OptAppSupportCheck(),
            OptTypeSupportCheck(SupportType.BACKUP),
            RecoverySupportCheck(),
            ModulePermissionChecker(),
            OtaBlackListCheck()
        )
    }

    /**
     * The only rule used by getSyncSupportedOpts. It is the same SyncSwitchSupport class as in the
     * backup rules, but with MatchType.OPEN instead of CLOSE.
     */
    private val mSyncSupportCheck by lazy {
        listOf(
            SyncSwitchSupport(SyncSwitchSupport.MatchType.OPEN)
        )
    }

    // 支持恢复的判定规则
    private val mRestoreCommSupportCheck by lazy {
        // Shared base for restore checks. buildRestoreRules copies it before appending the
        // version-dependent check, so this lazy list never grows.
        listOf(
            OfflineSupportCheck(),
            NotSupportAreaCheck(),
            OsVersionSupportCheck(),
            OptTypeSupportCheck(SupportType.RESTORE),
            OtaBlackListCheck()
        )
    }

    private fun updateProcessorModules(opt: BackupRestoreOpt, select: Boolean) {
        // Sends the same value for every module of the opt, one processor call per module.
        opt.moduleList.forEach {
            mProcessor.uploadModuleSwitch(it.moduleId, select)
        }
    }

    private fun saveSwitchInfo(list: List<BackupRestoreOpt>) {
        // Each opt is copied with upgradeOptId set to null, but the moduleList reference is kept,
        // so per-module moduleSelect values are stored as well. reset calls this with an empty
        // list to clear the stored selection.
        val selectedItems = mutableListOf<BackupRestoreOpt>()
        for (attrItem in list) {
            selectedItems.add(
                BackupRestoreOpt(
                    attrItem.optId,
                    attrItem.isSelect,
                    null,
                    attrItem.moduleList
                )
            )
        }
        BackupSharePrefUtil.setBackupSwitchInfo(GsonUtil.toJson2(selectedItems))
    }

    private fun fixRestoreDependModules(list: List<BackupRestoreOpt>) {
        // Android R 以下：把其他所有模块设为WiFi模块的恢复依赖
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return
        }
        var wifiModule: ModuleObj? = null
        val dependList: MutableList<String> = ArrayList()
        list.forEach {
            it.moduleList.forEach loop@{ moduleObj ->
                if (moduleObj.moduleId == "full_sys_wlan") {
                    wifiModule = moduleObj
                    // Skips only the Wi-Fi module itself and continues with the next module. If
                    // the id occurs more than once, the last occurrence gets the list.
                    return@loop
                }
                dependList.add(moduleObj.moduleId)
            }
        }
        wifiModule?.restoreDependModuleList = dependList
    }

    private fun trackModuleSwitches(opt: BackupRestoreOpt, select: Boolean) {
        opt.moduleList.forEach {
            BackupTrackUtil.trackBackupDataType(it.moduleId, select)
        }
    }

    private fun inheritUpgradeSelect(
        opt: BackupRestoreOpt,
        list: List<BackupRestoreOpt>,
        map: HashMap<String, ModuleInfo>
    ) {
        // Runs when none of the opt's modules had an entry in the legacy map. The opt takes the
        // checked state of the first module of the opt named by upgradeOptId. It stays unchanged
        // if that id is blank, names no opt, the named opt has no modules, or the map has no entry
        // for that module.
        val upgradeOptId = opt.upgradeOptId
        if (upgradeOptId.isNullOrEmpty()) {
            return
        }
        val upgradeItem = list.filter { it.optId == opt.upgradeOptId }
        if (upgradeItem.isEmpty()) {
            return
        }
        if (upgradeItem[0].moduleList.isEmpty()) {
            return
        }
        val firstModuleId = upgradeItem[0].moduleList[0].moduleId
        map[firstModuleId]?.also {
            opt.isSelect = it.isChecked
        }
    }

    /**
     * Translates legacy sync module names into current module ids. Any other name yields an empty
     * string.
     */
    private fun mapLegacyModuleId(id: String): String = when (id) {
        "sms" -> "full_sys_sms"
        "calllogs" -> "full_sys_call"
        "app_layout" -> "full_sys_app_layout"
        "screen" -> "full_sys_assistant"
        "setting" -> "full_sys_system_setting"
        else -> ""
    }

    private fun buildFilteredOpts(checks: List<BackupSupportCheck>): List<BackupRestoreOpt> {
        // The copy keeps optId, isSelect and upgradeOptId with a fresh module list, but the
        // ModuleObj instances are shared with mOptList. Example: for an opt with modules m1 and m2
        // where m2 fails a check, the result holds the opt with [m1]. If both fail, the opt is
        // left out.
        val optInfoList = mutableListOf<BackupRestoreOpt>()
        mOptList.forEach { attrItem ->
            val copy = BackupRestoreOpt(
                attrItem.optId,
                attrItem.isSelect,
                attrItem.upgradeOptId,
                mutableListOf()
            )
            attrItem.moduleList.forEach loop@{
                val isSupport = checks.all { check -> check.isSupported(it) }
                if (!isSupport) {
                    return@loop
                }
                copy.moduleList.add(it)
            }
            if (copy.moduleList.isNotEmpty()) {
                optInfoList.add(copy)
            }
        }
        return optInfoList
    }

    private fun buildRestoreRules(version: String): List<BackupSupportCheck> {
        val rules = mRestoreCommSupportCheck.toMutableList()
        rules.add(DowngradeSupportCheck(version))
        return rules
    }

    /**
     * 升级后开关信息平移成功返回True，失败返回False
     */
    private fun upgradeSwitchInfo(list: List<BackupRestoreOpt>): Boolean {
        // Migrates a legacy map of moduleId to ModuleInfo. It returns false when the stored string
        // is empty or parses to no entries, and in that case loadBackupSwitchList falls back to
        // inheritBackupConfig.
        val config = BackupSharePrefUtil.getBackupConfig(GlobalContext.getContext())
        BackupRestoreLog.d("BackupOptMgr","upgradeSwitchInfo,json=$config")
        if (config.isNullOrEmpty()) {
            return false
        }
        val gson = Gson()
        val listType = object : TypeToken<HashMap<String, ModuleInfo>>() {}.type

        val userChoose: HashMap<String, ModuleInfo>? = gson.fromJson(config, listType)
        BackupRestoreLog.d("BackupOptMgr","upgradeSwitchInfo,userChoose=${userChoose?.size}")
        if (userChoose == null || userChoose.isEmpty()) {
            return false
        }
        // The legacy config is cleared as soon as it parsed to entries, before any opt is updated,
        // so it is used only once.
        BackupSharePrefUtil.setBackupConfig(GlobalContext.getContext(), "")
        list.forEach { opt ->
            val moduleIds = opt.moduleList.map { it.moduleId }
            if (moduleIds.isEmpty()) {
                return@forEach
            }
            // Only modules that have a legacy entry are considered. The !! lookups below rely on
            // this filter.
            val oldModuleIds = moduleIds.filter { userChoose[it] != null }
            if (oldModuleIds.isNotEmpty()) {
                // The opt is on if any legacy module was checked. Example: modules [a, b] with a
                // unchecked and b checked give isSelect true, a off and b on. Modules without an
                // entry keep their config default.
                val optState = oldModuleIds.any { userChoose[it]!!.isChecked }
                opt.isSelect = optState
                oldModuleIds.forEach { oldModuleId ->
                    opt.moduleList.find { it.moduleId == oldModuleId }?.also {
                        it.moduleSelect = userChoose[oldModuleId]!!.isChecked
                    }
                }
                BackupRestoreLog.d("BackupOptMgr", "upgradeSwitchInfo ${opt.optId} find old module is checked ===" + oldModuleIds.filter {
                    userChoose[it]!!.isChecked
                })
            } else {
                inheritUpgradeSelect(opt, list, userChoose)
            }
        }
        return true
    }

    private fun loadSwitchInfoFromSp(list: List<BackupRestoreOpt>): Boolean {
        // Returns false only when nothing is stored or the parsed list is empty. Otherwise it
        // returns true, even if no stored optId matches the current config.
        val spBackupOptList = GsonUtil.fromJsonWithType<List<BackupRestoreOpt>>(
            BackupSharePrefUtil.getBackupSwitchInfo(),
            object : TypeToken<List<BackupRestoreOpt>>() {}.type
        )
        if (spBackupOptList == null || spBackupOptList.isEmpty()) {
            return false
        }

        // With duplicate optIds in storage, associateBy keeps the last entry.
        val optMap = spBackupOptList.associateBy { it.optId }

        list.forEach { attrItem ->
            if (optMap.containsKey(attrItem.optId)) {
                val selected = optMap[attrItem.optId]?.isSelect ?: true
                attrItem.isSelect = selected
                BackupRestoreLog.d("BackupOptMgr", "loadSwitchInfoFromSp...update ${attrItem.optId}, ${attrItem.isSelect}")
                // A switched-off opt forces all of its modules off. A switched-on opt copies
                // moduleSelect only for modules that are present in both the stored and the
                // current list.
                if (!selected) {
                    attrItem.moduleList.forEach {
                        it.moduleSelect = false
                    }
                } else {
                    optMap[attrItem.optId]?.moduleList?.forEach { oldModuleSelect ->
                        val moduleInfo = attrItem.moduleList.find { it.moduleId == oldModuleSelect.moduleId }
                        moduleInfo?.moduleSelect = oldModuleSelect.moduleSelect
                        BackupRestoreLog.d(
                            "BackupOptMgr",
                            "loadModuleSelectInfoFromSp...updata opt: ${attrItem.optId} module: ${moduleInfo?.moduleId}, selectStatus: ${moduleInfo?.moduleSelect}"
                        )
                    }
                }
            } else {
                // A new opt unknown to storage inherits only the on/off state of the stored opt
                // named by its upgradeOptId. Its module selections keep their defaults.
                val upgradeId = attrItem.upgradeOptId
                if (upgradeId != null && upgradeId.isNotEmpty() && optMap.containsKey(upgradeId)) {
                    val inheritant = optMap[upgradeId]
                    val selected = inheritant?.isSelect ?: true
                    attrItem.isSelect = selected
                    BackupRestoreLog.d("BackupOptMgr", "loadSwitchInfoFromSp...upgrade ${attrItem.optId}, ${attrItem.isSelect}")
                }
            }
        }
        return true
    }

    /**
     * 继承升级前开关的设置
     */
    private fun inheritBackupConfig(list: List<BackupRestoreOpt>) {
        // Runs only on Android Q or lower, or when AppUtils.isFeatureEnabled() returns true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !AppUtils.isFeatureEnabled()) {
            return
        }
        val cloudBackupModules: Array<String>? = OldModuleTransfer.getSyncModules()
        BackupRestoreLog.i("BackupOptMgr", "inheritBackupConfig cloudBackupModules = ${cloudBackupModules.contentToString()}")
        if (cloudBackupModules.isNullOrEmpty()) {
            return
        }
        val oldOpsList = mutableListOf<String>()
        cloudBackupModules.forEach { module ->
            oldOpsList.add(mapLegacyModuleId(module))
        }
        // Turns on every opt with at least one module matching a mapped legacy name. It never
        // turns an opt off and does not change moduleSelect.
        list.forEach { attrItem ->
            attrItem.moduleList.firstOrNull {
                oldOpsList.contains(it.moduleId)
            }?.run {
                attrItem.isSelect = true
                BackupRestoreLog.i("BackupOptMgr", "inheritBackupConfig checked, switch=${attrItem.optId}")
            }
        }
    }

    @WorkerThread
    @Synchronized
    fun pushSwitchInfoToProcessor() {
        // Sends one entry per opt: the id of its first module paired with the opt's isSelect.
        // Every opt in mOptList must have at least one module, or indexing throws.
        val modules = mutableListOf<String>()
        val selects = mutableListOf<Boolean>()
        mOptList.forEach {
            modules.add(it.moduleList[0].moduleId)
            selects.add(it.isSelect)
        }
        mProcessor.uploadModuleSwitches(modules, selects)
    }

    @WorkerThread
    @Synchronized
    fun reset() {
        // Stored selections are cleared and defaults reloaded, but the migration steps of
        // loadBackupSwitchList are not rerun.
        BackupRestoreLog.d("BackupOptMgr", "reset...")

        // 清楚SP中的数据重置
        saveSwitchInfo(listOf())
        mOptList.clear()
        mOptList.addAll(BROptConfig.getOptList())
    }

    @WorkerThread
    @Synchronized
    fun setSwitch(optId: String, select: Boolean): BackupSetOptResult {
        // The first opt with a matching id is updated along with all its modules. The whole list
        // is then persisted, sent to the processor and tracked. An unknown id changes nothing and
        // returns FAIL.
        mOptList.forEach { opt ->
            if (opt.optId == optId) {
                opt.isSelect = select
                opt.moduleList.forEach { moduleObj ->
                    moduleObj.moduleSelect = select
                }

                saveSwitchInfo(mOptList)
                updateProcessorModules(opt, select)
                trackModuleSwitches(opt, select)
                BackupRestoreLog.d("BackupOptMgr", "setSwitch $optId, is checked = $select success")
                return BackupSetOptResult.SUCCESS
            }
        }
        BackupRestoreLog.d("BackupOptMgr", "setSwitch $optId, is checked = $select fail")
        return BackupSetOptResult.FAIL
    }

    @WorkerThread
    @Synchronized
    fun setSwitchByUnselectedPkgs(optId: String, unSelectList: List<String>): BackupSetOptResult {
        // Within the matching opt, a module is on unless any of its packages is in unSelectList,
        // and a null pkgList counts as on. Example: pkgList [p1, p2] with unSelectList [p2] turns
        // the module off. Only modules with an installed package are updated. opt.isSelect and the
        // processor are left as they are.
        mOptList.forEach { opt ->
            if (opt.optId == optId) {
                opt.moduleList.forEach { moduleObj ->
                    var isSelectModule = true
                    moduleObj.pkgList?.forEach {
                        if (unSelectList.contains(it)) {
                            isSelectModule = false
                        }
                    }
                    if (getAvailablePkgName(moduleObj.moduleId) != null) {
                        moduleObj.moduleSelect = isSelectModule
                    }
                }
                saveSwitchInfo(mOptList)
                return BackupSetOptResult.SUCCESS
            }
        }
        return BackupSetOptResult.FAIL
    }

    fun isModuleSupported(restorePacketVersion: String, module: String): Boolean {
        // An unknown module is never supported. Otherwise all restore checks must pass, plus a
        // downgrade check built from the packet version.
        val moduleInfo = findModule(module) ?: return false
        val version = restorePacketVersion
        val rules = buildRestoreRules(version)
        return rules.all { it.isSupported(moduleInfo) }
    }

    /**
     * 获取支持的备份开关列表
     */
    @WorkerThread
    fun loadBackupSwitchList(): MutableList<BackupRestoreOpt> {
        // Builds a new list on each call and does not replace mOptList. The fallbacks run only in
        // order: stored selections, then legacy JSON, then legacy sync names.
        val list = BROptConfig.getOptList().toMutableList()

        val spValid = loadSwitchInfoFromSp(list)
        if (!spValid && !upgradeSwitchInfo(list)) {
            inheritBackupConfig(list)
        }
        // Saved before fixRestoreDependModules runs, so the computed Wi-Fi dependencies are not
        // taken from storage.
        saveSwitchInfo(list)

        BackupRestoreLog.d("BackupOptMgr", "getBackupSwitchList save to sp ....$list")

        fixRestoreDependModules(list)
        return list
    }

    /**
     * 加载支持的开关列表
     */
    @WorkerThread
    @Synchronized
    fun getSupportedOptList(): List<BackupRestoreOpt> = buildFilteredOpts(backupSupportCheck)

    @WorkerThread
    fun getCheckedModuleIds(): List<String> {
        // Same order as getCheckedModuleObjs.
        return getCheckedModuleObjs().map {
            it.moduleId
        }.toMutableList()
    }

    @WorkerThread
    @Synchronized
    fun getCheckedModuleObjs(): List<ModuleObj> {
        // A module is returned only if it passes every backup check, its opt is selected and the
        // module's own moduleSelect is true.
        val list = mutableListOf<ModuleObj>()
        getSupportedOptList().filter {
            it.isSelect
        }.forEach { opt ->
            val innerList = opt.moduleList.filter {
                it.moduleSelect
            }
            list.addAll(innerList)
        }
        BackupRestoreLog.d("BackupOptMgr", "getCheckedModuleObjList=${list.map { it.moduleId }}")
        return list
    }

    @WorkerThread
    @Synchronized
    fun getAvailablePkgName(moduleName: String): String? {
        // Returns the first installed package in pkgList order, checking every module with that
        // id. It returns null if the id is unknown or none of its packages is installed.
        mOptList.forEach { opt ->
            opt.moduleList.forEach { moduleObj ->
                if (moduleObj.moduleId == moduleName) {
                    moduleObj.pkgList?.forEach { pkg ->
                        if (ThirdAppInfoHelper.isPackageInstalled(GlobalContext.getContext(), pkg)) {
                            return pkg
                        }
                    }
                }
            }
        }
        return null
    }

    @WorkerThread
    @Synchronized
    fun getModuleIdsByType(moduleType: Int): MutableList<String> {
        // Scans the full list without support checks.
        val moduleIds: MutableList<String> = mutableListOf()
        mOptList.forEach { opt ->
            opt.moduleList.forEach { module ->
                if (module.moduleType == moduleType) {
                    moduleIds.add(module.moduleId)
                }
            }
        }
        return moduleIds
    }

    /**
     * 根据多条件获取moduleid
     */
    @WorkerThread
    @Synchronized
    fun getModuleIdsByTypeAndFilter(moduleType: Int, filter: BackupSwitchMatcher<ModuleObj>): MutableList<String> {
        // A module needs both the matching type and filter.match, and the filter is called only
        // for modules of that type.
        val moduleIds: MutableList<String> = mutableListOf()
        mOptList.forEach { opt ->
            opt.moduleList.forEach { module ->
                if (module.moduleType == moduleType && filter.match(module)) {
                    moduleIds.add(module.moduleId)
                }
            }
        }
        return moduleIds
    }

    @WorkerThread
    @Synchronized
    fun findModule(moduleName: String): ModuleObj? {
        // Returns the live object from mOptList, so changes to it affect stored state on the next
        // save.
        mOptList.forEach { opt ->
            opt.moduleList.forEach { module ->
                if (module.moduleId == moduleName) {
                    return module
                }
            }
        }
        return null
    }

    @WorkerThread
    @Synchronized
    fun getModulesOfOpt(optId: String): MutableList<ModuleObj> {
        // Looks only among supported opts and returns the filtered module list. It gives an empty
        // list if the opt is unknown or has no supported module.
        getSupportedOptList().forEach { opt ->
            if (opt.optId == optId) {
                return opt.moduleList
            }
        }
        return mutableListOf()
    }

    @WorkerThread
    @Synchronized
    fun filterOptsByModules(moduleList: List<String>): MutableList<BackupRestoreOpt> {
        // Applies no support checks. Each opt is copied with only the modules named in moduleList,
        // and opts with no match are dropped.
        val opts = mutableListOf<BackupRestoreOpt>()
        mOptList.forEach { opt ->
            val copy = BackupRestoreOpt(
                opt.optId,
                opt.isSelect,
                opt.upgradeOptId,
                mutableListOf()
            )

            val matchModules = opt.moduleList.filter {
                moduleList.contains(it.moduleId)
            }

            if (matchModules.isNotEmpty()) {
                copy.moduleList.addAll(matchModules)
                opts.add(copy)
            }
        }

        return opts
    }

    @WorkerThread
    @Synchronized
    fun getSyncSupportedOpts(): List<BackupRestoreOpt> = buildFilteredOpts(mSyncSupportCheck.toMutableList())


    /**
     * 通过应用包名找到ModuleId
     */
    @WorkerThread
    @Synchronized
    fun findModuleIdByPkg(pkgName: String): String? {
        // Returns the id of the first module whose pkgList contains the package, or null if none
        // does.
        mOptList.forEach { opt ->
            opt.moduleList.forEach { module ->
                module.pkgList?.let {
                    if (it.isNotEmpty()) {
                        if (it.contains(pkgName)) {
                            return module.moduleId
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 是否只有某个开关开启
     * @param optId 开关ID
     */
    @WorkerThread
    @Synchronized
    fun isOnlyOptSelected(optId: String): Boolean {
        // Only opts with at least one supported module are counted. Example: if optId is selected
        // but another supported opt is also selected, the result is false.
        val selectedOpt = getSupportedOptList().filter {
            it.isSelect
        }
        return selectedOpt.size == 1 && selectedOpt[0].optId == optId
    }

    /**
     * 开关是否开启
     * @param optId 开关ID
     */
    @WorkerThread
    @Synchronized
    fun isOptSelected(optId: String): Boolean {
        // Reads the unfiltered list, so an opt whose modules all fail the backup checks can still
        // report true. An unknown id gives false.
        mOptList.forEach { opt ->
            if (opt.optId == optId) {
                return opt.isSelect
            }
        }
        return false
    }
}
