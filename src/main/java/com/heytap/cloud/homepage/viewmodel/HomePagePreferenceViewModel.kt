/*
 * Builds the homepage preference list and publishes it as a HomePageState LiveData. refresh runs
 * loadData on an IO thread. loadData checks login, loads the sync module configs, checks whether
 * every module is offline, then resolves a feature state that also counts cross-brand switches.
 * After that the repository loads the entries, and its callback posts Success with only the
 * visible ones. Find-phone and login listeners are registered in init, and both trigger refresh.
 * Tip confirm and cancel handlers report events, clear tip flags and refresh. isOfflineAllModule
 * and modifiedFlag are shared between loadData and the repository.
 */
package com.heytap.cloud.homepage.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import account.manager.CloudAccountManager
import analytics.HomepageEvents
import app.context.GlobalContext
import app.home.request.HomePageRequestParams
import app.home.request.HomePageState
import app.operation.OperationFacade
import app.config4.ModuleConfigManager
import checksecurity.CheckSecurityManager
import cloud.fendarel.CloudRouter
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.contract.ICleanUnActivateUser.DelayArchiveData
import com.heytap.cloud.contract.TipBiz
import com.heytap.cloud.contract.TipPage
import com.heytap.cloud.contract.TipTag
import com.heytap.cloud.contract.TipType
import com.heytap.cloud.crossbrand.CrossBrandManager
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceConfig
import com.heytap.cloud.homepage.utils.TyreCertification
import com.heytap.cloud.router.service.ProfileProvider
import com.heytap.cloud.ui.utils.ToastUtils
import homepage.entity.HomePageCardPreferenceEntity
import homepage.preference2.HomePagePreferenceRepository
import sync.config.SyncModuleConfig
import sync.module.SyncModuleConfigManager
import status.StatusPrefUtils
import track.CloudTrackManagerV3
import utils.CloudLog
import xc.feature.FindMyPhoneContentObserver
import xc.feature.FindMyPhoneMgr
import thread.ThreadUtils
import org.json.JSONArray
import tips.TipFlags

class HomePagePreferenceViewModel(
    application: Application,
    private val config: HomePagePreferenceConfig
) : AndroidViewModel(application) {

    /**
     * Written only through postValue, often from background threads. It is exposed read-only
     * through uiStateLiveData.
     */
    private val uiState = MutableLiveData<HomePageState>()
    private val uiStateLiveData: LiveData<HomePageState> = uiState

    /**
     * Set by loadData before the repository loads. While it is true, the repository callback drops
     * its results, so a posted Error is not replaced by Success.
     */
    private var isOfflineAllModule = false

    /**
     * Receives the full entry list. Hidden entries are filtered out before Success is posted.
     */
    private val moduleManager = HomePagePreferenceRepository { dataList ->
        if (this.isOfflineAllModule) {
            return@HomePagePreferenceRepository
        }
        uiState.postValue(HomePageState.Success(dataList.filter { it.isVisible }))
    }

    /**
     * Refreshes only when the stored find-phone entry disagrees with the new system state. For
     * example, an entry that is checked true with isEnable false triggers a refresh, while equal
     * values do nothing. A missing entry, or one of another type, is ignored.
     */
    private val findPhoneObserver = object : FindMyPhoneContentObserver(application) {
        override fun onFindPhoneStateChanged(isEnable: Boolean) {
            val preferenceFindPhone = moduleManager.getPreference(HomePagePreferenceStyle.FIND_PHONE)
            if (preferenceFindPhone is HomePageCardPreferenceEntity && preferenceFindPhone.isChecked != isEnable) {
                CloudLog.debug(TAG, "findPhone loadData")
                refresh()
            }
        }
    }

    companion object {
        private const val TAG = "HomePagePreferenceViewModel"

        /**
         * The factory ignores modelClass and builds this type with the given config.
         * ViewModelProvider returns the owner's existing instance if there is one, and in that
         * case the config passed here is not used.
         */
        fun create(owner: ViewModelStoreOwner, config: HomePagePreferenceConfig): HomePagePreferenceViewModel {
            return ViewModelProvider(
                owner,
                object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        val application = GlobalContext.getContext() as Application
                        @Suppress("UNCHECKED_CAST")
                        return HomePagePreferenceViewModel(application, config) as T
                    }
                },
            ).get(HomePagePreferenceViewModel::class.java)
        }

        /**
         * Runs on the IO thread and ends in exactly one of four outcomes. It posts Empty when the
         * feature is enabled and the user is logged out. It posts Error when all modules are
         * offline. It clears the repository and posts Loading on CLOSE_ALL. Otherwise it hands off
         * to the repository, whose callback posts Success. The offline check comes before
         * resolveFeatureState, so an offline result skips the cross-brand request.
         */
        private fun loadData(vm: HomePagePreferenceViewModel) {
            CloudLog.warn(TAG, "loadData start ......")
            val beginTime = System.currentTimeMillis()
            val context = GlobalContext.getContext()
            val isLogin = CloudAccountManager.getInstance().isLogin2
            CloudLog.warn(TAG, "loadData isLogin=$isLogin")
            if (AppUtils.isFeatureEnabled() && !isLogin) {
                CloudLog.warn(TAG, "show login ui state cost:${System.currentTimeMillis() - beginTime}")
                vm.uiState.postValue(HomePageState.Empty)
                return
            }
            CloudLog.warn(TAG, "loadData getAllSyncModuleIds ......")
            // Module ids whose info loads as null are dropped.
            val moduleConfigList = SyncModuleConfigManager.getModuleIds().mapNotNull {
                SyncModuleConfigManager.loadModuleInfo(context, it).also { config ->
                    CloudLog.debug(TAG, "getModuleConfig $config")
                }
            }

            // Stored on the view model before the repository is called, so the repository callback
            // sees the current value.
            vm.isOfflineAllModule = vm.isAllModulesOffline(moduleConfigList)
            CloudLog.warn(
                TAG,
                "loadData isOfflineAllModule cost:${System.currentTimeMillis() - beginTime}, " +
                    "isOfflineAllModule:${vm.isOfflineAllModule}"
            )
            if (vm.isOfflineAllModule) {
                CloudLog.warn(TAG, "show offline all ui state")
                vm.uiState.postValue(HomePageState.Error)
                return
            }

            val state = vm.resolveFeatureState(moduleConfigList)
            CloudLog.warn(TAG, "loadData state = ${state.name}")
            if (state == TyreCertification.FeatureModuleState.CLOSE_ALL) {
                CloudLog.warn(TAG, "show empty ui state cost:${System.currentTimeMillis() - beginTime}")
                vm.moduleManager.clear()
                vm.uiState.postValue(HomePageState.Loading)
                return
            }

            // modifiedFlag is whatever setModifiedFlag last stored, and it defaults to false.
            val params = HomePageRequestParams(
                context,
                isLogin,
                vm.modifiedFlag,
                state,
                moduleConfigList,
            )
            vm.moduleManager.loadData(params, vm.config)
            CloudLog.warn(TAG, "loadData complete......")
            // Reads the last delivered uiState value, so it reports the Success state currently
            // held by the LiveData.
            vm.trackAppPreferences()
        }

        /**
         * Null module, sub-module or description values are sent as empty strings.
         */
        private fun reportTipEvent(data: HomePageCardPreferenceEntity) {
            val params = hashMapOf(
                "page" to TipPage.HOME.value,
                "type" to TipType.TIPS.value,
                "biz" to data.module.orEmpty(),
                "tag" to data.subModule?.toString().orEmpty(),
                "button" to data.descriptionText?.toString().orEmpty(),
            )
            OperationFacade.checkDelayArchiveParams(params)
        }

        /**
         * Blocks the calling thread for the fetch, then invokes the callback on the UI thread.
         */
        private fun fetchDelayArchiveData(callBack: (Pair<Boolean, String?>?) -> Unit) {
            val data = OperationFacade.getDelayArchiveData()
            ThreadUtils.runOnUiThread {
                notifyDelayArchiveData(callBack, data)
            }
        }

        private fun notifyDelayArchiveData(
            callBack: (Pair<Boolean, String?>?) -> Unit,
            data: DelayArchiveData?
        ) {
            // Null data gives the callback null. Otherwise the callback gets the success flag
            // paired with the message.
            callBack(if (data != null) Pair(data.suc, data.msg) else null)
        }

        private fun postOtaUpdateGuideUrl(urlParams: List<String>, urlLiveData: MutableLiveData<String?>) {
            urlLiveData.postValue(ModuleConfigManager.getWebUrlForList(urlParams))
        }

        /**
         * isEnabled is not used: any login change triggers a full refresh.
         */
        private fun onFeatureSwitchChanged(vm: HomePagePreferenceViewModel, isEnabled: Boolean?) {
            CloudLog.debug(TAG, "setOnFeatureSwitchChangeObserver onChange")
            vm.refresh()
        }

        /**
         * Tracks "success" or "fail". On success it starts the delay-archive request and shows a
         * toast straight away, before the asynchronous callback runs. The callback shows the
         * response message whenever there is a response. Only when the response's flag is true
         * does it clear the tip flag and refresh. On failure it shows a different toast.
         */
        private fun onTipConfirmed(
            data: HomePageCardPreferenceEntity,
            viewModel: HomePagePreferenceViewModel,
            result: Boolean
        ) {
            val params = HomepageEvents.activateResultClick(
                if (result) "success" else "fail",
                data.tipKeyValue,
            )
            CloudTrackManagerV3.getInstance().upload2(params)
            if (result) {
                viewModel.requestDelayArchiveData { param ->
                    if (param != null) {
                        ToastUtils.showToastText(viewModel.getApplication<Application>(), param.second)
                    }

                    if (param != null && param.first) {
                        viewModel.handleTipTag(data.subModule?.toString())
                        viewModel.refresh()
                    }
                }
                ToastUtils.showToast(viewModel.getApplication(), 2131821603)
            } else {
                ToastUtils.showToast(viewModel.getApplication(), 2131821602)
            }
        }
    }

    /**
     * Forwarded to the repository on each load and on configuration changes.
     */
    private var modifiedFlag = false

    /**
     * The repository's loaders are registered here, before any refresh can run. The find-phone
     * listener registered here is released in onCleared.
     */
    init {
        config.registerPreferenceEntityLoaders(moduleManager)
        registerListeners()
    }

    fun getUiState(): LiveData<HomePageState> {
        return uiStateLiveData
    }

    /**
     * Returns a new LiveData on every call. It holds null until the IO task posts the URL.
     */
    fun getOtaUpdateGuideUrl(params: List<String>): LiveData<String?> {
        val urlLiveData = MutableLiveData<String?>()
        ThreadUtils.runOnIoThread {
            postOtaUpdateGuideUrl(params, urlLiveData)
        }
        return urlLiveData
    }

    fun refresh() {
        ThreadUtils.runOnIoThread {
            loadData(this)
        }
    }

    fun applyPreferenceConfig() {
        moduleManager.onConfigurationChanged(modifiedFlag, config)
    }

    /**
     * Every cancel is tracked with "1". Only ARCHIVE and INTER_ADJUST tips are then dismissed:
     * their flag is cleared, the tip event is reported and the list is refreshed.
     */
    fun onToolTipCancelClick(data: HomePageCardPreferenceEntity) {
        CloudLog.debug(TAG, "onToolTipCancelClick")
        val params = HomepageEvents.tipsButtonClick(
            "1",
            data.tipKeyValue,
        )
        CloudTrackManagerV3.getInstance().upload2(params)
        if (data.module == TipBiz.ARCHIVE.value || data.module == TipBiz.INTER_ADJUST.value) {
            handleTipTag(data.subModule?.toString())
            trackTipClick(data)
            refresh()
        }
    }

    /**
     * Every confirm is tracked with "2". Only ARCHIVE tips go through the security check, whose
     * result goes to onTipConfirmed.
     */
    fun onToolTipConfirmClick(data: HomePageCardPreferenceEntity) {
        CloudLog.debug(TAG, "onToolTipConfirmClick")
        val params = HomepageEvents.tipsButtonClick(
            "2",
            data.tipKeyValue,
        )
        CloudTrackManagerV3.getInstance().upload2(params)
        if (data.module == TipBiz.ARCHIVE.value) {
            CheckSecurityManager.getInstance().checkSecurity { result ->
                onTipConfirmed(data, this, result)
            }
        }
    }

    /**
     * Clears the matching show flag. Unknown or null tags are ignored.
     */
    private fun handleTipTag(tag: String?) {
        when (tag) {
            TipTag.ARCHIVED_PRE_NOTIFY.value -> {
                TipFlags.setShowArchivedPreNotify(false)
            }

            TipTag.ADJUSTED_HOME.value -> {
                TipFlags.setShowAdjustedHome(false)
            }
        }
    }

    private fun trackTipClick(data: HomePageCardPreferenceEntity) {
        ThreadUtils.runOnBackgroundThread {
            reportTipEvent(data)
        }
    }

    fun setModifiedFlag(modifiedFlag: Boolean) {
        this.modifiedFlag = modifiedFlag
    }

    private fun requestDelayArchiveData(callBack: (Pair<Boolean, String?>?) -> Unit) {
        ThreadUtils.runOnBackgroundThread {
            fetchDelayArchiveData(callBack)
        }
    }

    override fun onCleared() {
        super.onCleared()
        unregisterListeners()
    }

    /**
     * Starts from TyreCertification's state and adjusts it using the cross-brand switches of
     * displayed brands. CLOSE_ALL becomes NORMAL if any of those switches is on. OPEN_ALL becomes
     * NORMAL unless all of them are on. For example, with 3 displayed and 2 on, both become
     * NORMAL. With none displayed, both counts are 0, so the state is unchanged. A failed request
     * or an empty list also returns the initial state.
     */
    private fun resolveFeatureState(dataList: List<SyncModuleConfig>): TyreCertification.FeatureModuleState {
        val initState = TyreCertification.getFeatureModuleState(dataList)
        val response = CrossBrandManager.getCrossBrands(getApplication(), true)
        if (response.isSucceed) {
            val brandList = response.data
            if (!brandList.isNullOrEmpty()) {
                var enableBrandSwitchCount = 0
                var canDisplaySwitchCount = 0
                response.data.forEach { crossBrand ->
                    if (crossBrand.isDisplay) {
                        if (StatusPrefUtils.getBoolean3(getApplication(), crossBrand.brand)) {
                            enableBrandSwitchCount++
                        }
                        canDisplaySwitchCount++
                    }
                }

                // covert close logic
                if (initState == TyreCertification.FeatureModuleState.CLOSE_ALL) {
                    return if (enableBrandSwitchCount == 0) {
                        TyreCertification.FeatureModuleState.CLOSE_ALL
                    } else {
                        TyreCertification.FeatureModuleState.NORMAL
                    }
                }

                // covert open logic
                if (initState == TyreCertification.FeatureModuleState.OPEN_ALL) {
                    return if (canDisplaySwitchCount != enableBrandSwitchCount) {
                        TyreCertification.FeatureModuleState.NORMAL
                    } else {
                        TyreCertification.FeatureModuleState.OPEN_ALL
                    }
                }
            }
        }
        return initState
    }

    /**
     * Returns false at the first config the repository would load. For SYNC_MODULE, each module id
     * is checked after mapping it to its cloud name. Styles with an empty configName are skipped.
     * When nothing qualifies, the result is true, including for an empty module list.
     */
    private fun isAllModulesOffline(dataList: List<SyncModuleConfig>): Boolean {
        HomePagePreferenceStyle.values().forEach { style ->
            if (style == HomePagePreferenceStyle.SYNC_MODULE) {
                dataList.forEach { syncModuleConfig ->
                    val moduleName = SyncModuleConfigManager.toCloudModuleName(syncModuleConfig.moduleId)
                    if (moduleManager.shouldLoadConfig(moduleName)) {
                        return false
                    }
                }
            } else {
                if (style.configName.isNotEmpty() && moduleManager.shouldLoadConfig(style.configName)) {
                    return false
                }
            }
        }
        return true
    }

    private fun registerListeners() {
        FindMyPhoneMgr.getInstance().registerFindPhoneStateListener(
            getApplication(),
            findPhoneObserver
        )

        CloudRouter.getInstance().getService(ProfileProvider::class.java)?.addLoginObserver {
            onFeatureSwitchChanged(this, it)
        }
    }

    private fun unregisterListeners() {
        FindMyPhoneMgr.getInstance().unregisterFindPhoneStateListener(
            getApplication(),
            findPhoneObserver
        )
    }

    /**
     * Acts only on Success. Visible card entries that have a summary add a status map, keyed by
     * title or else moduleId, to switchList. Cross-brand entries add their brand to
     * crossBrandList. Each list is uploaded only if it is non-empty.
     */
    private fun trackAppPreferences() {
        val uistateValue = this.uiStateLiveData.value
        if (uistateValue is HomePageState.Success) {
            val switchList = mutableListOf<Map<String, String>>()
            val crossBrandList = mutableListOf<String>()
            uistateValue.preferenceEntities.forEach { entity ->
                if (!entity.isVisible) {
                    return@forEach
                }

                if (entity is HomePageCardPreferenceEntity) {
                    // An entry without a summary is left out of switchList but can still add its
                    // brand below.
                    entity.takeIf { it.hasSummary() }?.let {
                        val moduleId = it.syncModuleConfig.title ?: it.syncModuleConfig.moduleId
                        if (!moduleId.isNullOrEmpty()) {
                            val map = hashMapOf(
                                "app_package" to moduleId,
                                "sync_status" to if (it.isChecked) "1" else "0"
                            )
                            switchList.add(map)
                        }
                    }

                    val crossBrand = entity.crossBrand
                    if (entity.style == HomePagePreferenceStyle.CROSS_BRAND && crossBrand != null) {
                        crossBrandList.add(crossBrand.brand)
                    }
                }
            }
            CloudLog.debug(
                TAG,
                "trackAppPreferences switchList size = ${switchList.size} , crossBrandList size = ${crossBrandList.size}"
            )
            if (switchList.isNotEmpty()) {
                val keys = JSONArray(switchList).toString()
                val switchParams = HomepageEvents.syncAppListView(keys)
                CloudTrackManagerV3.getInstance().upload2(switchParams)
            }

            if (crossBrandList.isNotEmpty()) {
                // Brands are sent as one semicolon-separated string, while switch states are sent
                // as a JSON array.
                val keys = crossBrandList.joinToString(";")
                val brandParams = HomepageEvents.cloudBrandView(keys)
                CloudTrackManagerV3.getInstance().upload2(brandParams)
            }
        }
    }
}
