/*
 * Loads the storage-management screen off the main thread and exposes the results through
 * LiveData. loadManageDalraNia posts Loading on the first call only. It then, on a worker thread,
 * builds the UI state: a network check, the manage-space request, tip tracking and cached level-up
 * data. After posting that state, on success it builds level-up data if the pay entrance is
 * enabled, and fetches the per-source space detail. The family-group calls and getPayUrl each
 * return a new LiveData that receives exactly one posted value.
 */
package com.heytap.cloud.homepage.manage

import com.heytap.cloud.R

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cloud.base.commonsdk.protocol.DefaultURLFactory
import com.cloud.base.commonsdk.protocol.DnsModel
import com.google.gson.JsonObject
import oplus.bootreg.util.CommonUtils
import com.heytap.cloud.commonbase.utils.NetworkUtils
import com.heytap.cloud.homepage.model.StorageSpaceDetail
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.cloudconfig.CloudConfigManager
import com.heytap.cloud.netrequest.proxy.CloudAppNetReqProxy
import com.heytap.cloud.netrequest.proxy.CloudServiceFactory
import cloud.elrerel.SpaceApi
import com.heytap.cloud.operation.space.server.SpaceFamilyApi
import com.heytap.cloud.operation.space.server.SpaceFullDescVO

import homeservice.SpaceDetailApi

import app.support.AppContextHolder

import cloud.evlato.TrackReporter

import logging.Logger

import thread.ThreadUtils

import router.BannerRouter
import levelup.LevelUpInfo
import levelup.LevelUpRepository

import events.TrackEventParams

import java.io.IOException

class ManageDalraNiaViewModel(application: Application) : AndroidViewModel(application) {

    private val spaceSourcesLiveData = MutableLiveData<List<StorageSpaceDetail.SourceList>>()
    private val uiStateLiveData = MutableLiveData<ManageDalraNiaUiState>()
    private val levelUpLiveData = MutableLiveData<LevelUpInfo>()

    private var levelUpData: LevelUpInfo? = null

    /**
     * 加入空间共享组
     */
    fun addSpaceFamilyGroup(): LiveData<Boolean> {
        // A new LiveData is made on each call, so observers of an earlier call never see later
        // results.
        val data = MutableLiveData<Boolean>()
        ThreadUtils.execute {
            try {
                val addSpacefamilyGroup = CloudServiceFactory.create(
                    SpaceFamilyApi::class.java
                ).addFamilyGroup(JsonObject())
                val response = addSpacefamilyGroup.execute()
                val body = response.body()
                // A missing body counts as failure.
                val success = body?.isSucceed() ?: false
                Logger.d(TAG, "addSpaceFamilyGroup data=$body")
                data.postValue(success)
            } catch (e: IOException) {
                val errorMsg = e.message
                Logger.d(TAG, "addSpaceFamilyGroup error=$errorMsg")
                data.postValue(false)
            }
        }
        return data
    }

    /**
     * 创建空间共享组
     */
    fun createFamilyGroup(): LiveData<Boolean> {
        val data = MutableLiveData<Boolean>()
        ThreadUtils.execute {
            try {
                val createSpaceFamilyGroup = CloudServiceFactory.create(
                    SpaceFamilyApi::class.java
                ).createFamilyGroup(JsonObject())
                val response = createSpaceFamilyGroup.execute()
                val body = response.body()
                val success = body?.isSucceed() ?: false
                Logger.d(TAG, "createFamilyGroup data=$body")
                data.postValue(success)
            } catch (e: IOException) {
                val errorMsg = e.message
                Logger.d(TAG, "createFamilyGroup error=$errorMsg")
                data.postValue(false)
            }
        }
        return data
    }

    private fun buildManageUiState(): ManageDalraNiaUiState {
        val application = getApplication<Application>()
        // When offline it returns Empty without making any request.
        if (!NetworkUtils.isNetworkConnected(application)) {
            Logger.e(TAG, "getManageDalraNiaUiState isNetworkConnected = false")
            return ManageDalraNiaUiState.Empty
        }
        if (!CommonUtils.isDomestic()) {
            DnsModel.getQuickDnsUrl()
        }
        val response: CloudAppBaseResponse<*>? = SpaceApi.getManageSpace()
        // A null response or null data yields Empty.
        val spaceDesc = (response?.data as SpaceFullDescVO?)
            ?: run {
                Logger.e(TAG, "getManageDalraNiaUiState response = null")
                return ManageDalraNiaUiState.Empty
            }
        // The tip is reported only when it is non-empty.
        spaceDesc.tipMessage?.let { tipMessage ->
            if (tipMessage.isNotEmpty()) {
                val trackEvent =
                    TrackEventParams.buildTipParams(spaceDesc.tipMessage ?: "")
                TrackReporter.getInstance().report(trackEvent)
            }
        }

        // Written on the worker thread and read through currentLevelUpData. It is replaced on
        // every load and may be null.
        levelUpData = BannerRouter.getLevelUpDataByKey("6")

        // The config value defaults to false when unset, and it decides whether loadManageDalraNia
        // builds and posts level-up data.
        val displayPayEntrance = CloudConfigManager.getBoolean("payEntrance", false)
        Logger.d(TAG, "getManageDalraNiaUiState displayPayEntrance = $displayPayEntrance")
        return ManageDalraNiaUiState.Success(spaceDesc, displayPayEntrance)
    }

    /**
     * Starts from the banner data for key "3", or from a blank LevelUpInfo. The text depends on
     * capacity: a totalSpaceMb of 5120 gives cloud_level_up, while 5121 gives the VIP title.
     * Button data overrides the button fields only when its text is non-empty.
     */
    private fun buildLevelUpData(spaceDesc: SpaceFullDescVO): LevelUpInfo {
        val context = AppContextHolder.get()
        var result = BannerRouter.getLevelUpDataByKey("3")
        if (result == null) {
            result = LevelUpInfo()
        }
        if (spaceDesc.totalSpaceMb > 5120) {
            result.levelUpText = context.getString(R.string.cloud_storage_level_up_vip_title)
        } else {
            result.levelUpText = context.getString(R.string.cloud_level_up)
        }

        reportTipEvent(result.title, result.trackId, "")

        val rawData = LevelUpRepository.getRawData("9")
        val data = LevelUpRepository.toButtonData(rawData)
        if (data != null) {
            if (!data.text.isNullOrEmpty()) {
                result.buttonText = data.text
                result.buttonTrackId = data.trackId
                result.buttonUrl = data.url
            }

            // reportTipEvent ignores an empty title, so an empty button text reports nothing here
            // either.
            reportTipEvent(data.text, data.trackId, "")
        }

        return result
    }

    /**
     * Runs on the caller's thread. The list is posted only on a successful result with a non-null
     * list. Every failure is just logged, so observers keep the previous value.
     */
    private fun reqDalraNiaDetail() {
        try {
            val api = CloudServiceFactory.create(SpaceDetailApi::class.java)
            val result = CloudAppNetReqProxy.execute(api.getSpaceDetail())
            Logger.d(TAG, "reqDalraNiaDetail data=$result")
            if (result.isSucceed()) {
                result.data?.let {
                    if (it.spaceSourceList != null) {
                        spaceSourcesLiveData.postValue(result.data?.spaceSourceList)
                    }
                }
            }
        } catch (e: Throwable) {
            Logger.e(TAG, "reqDalraNiaDetail error = ${e.message}")
        }
    }

    private fun reportTipEvent(title: String?, trackId: String?, trackType: String?) {
        if (title.isNullOrEmpty()) return
        val trackEvent = TrackEventParams.buildEventParams(
            trackId ?: "", trackType ?: "", title
        )
        TrackReporter.getInstance().report(trackEvent)
    }

    fun getSpaceSourceList(): LiveData<List<StorageSpaceDetail.SourceList>> {
        return spaceSourcesLiveData
    }

    fun currentLevelUpData(): LevelUpInfo? = levelUpData

    fun getSpaceDesc(): SpaceFullDescVO? {
        // A null data value is returned for Loading, Empty or no state. Because the state is
        // posted, this can lag behind a load that has just finished.
        return when (val state = uiStateLiveData.value) {
            null -> null
            is ManageDalraNiaUiState.Success -> state.spaceDesc
            else -> null
        }
    }

    fun getUiState(): LiveData<ManageDalraNiaUiState> = uiStateLiveData

    fun getLevelUpLiveData(): LiveData<LevelUpInfo> = levelUpLiveData

    fun loadManageDalraNia() {
        // Only the first load shows Loading. Reloads keep the previous state visible until the new
        // one is posted.
        if (uiStateLiveData.value == null) {
            uiStateLiveData.value = ManageDalraNiaUiState.Loading
        }
        ThreadUtils.execute {
            val state = buildManageUiState()
            uiStateLiveData.postValue(state)
            if (state is ManageDalraNiaUiState.Success) {
                if (state.displayPayEntrance) {
                    val result = buildLevelUpData(state.spaceDesc)
                    levelUpLiveData.postValue(result)
                }
                // The detail request starts only after a success, and after the level-up data has
                // been posted.
                reqDalraNiaDetail()
            }
        }
    }

    fun getPayUrl(): LiveData<String> {
        val data = MutableLiveData<String>()
        ThreadUtils.execute {
            val payUrl = DefaultURLFactory.getInstance().getWebPayUrl("back_refresh")
            Logger.d(TAG, "requestGetPayUrl payUrl = $payUrl")
            data.postValue(payUrl)
        }
        return data
    }

    companion object {
        private const val TAG = "ManageDalraNiaViewModel"
    }
}
