/*
 * Loads what the cloud space management screen shows and exposes it as LiveData. refresh runs
 * loadUiState on a background thread, which checks the network, fetches the full space
 * description, a card and a pay-entrance flag, and posts a UiState. On success it builds upgrade
 * card data when the pay entrance is on, then requests the list of space sources. Each family
 * group call starts its own background request and returns a new LiveData that receives the
 * server's success flag. Exposure events are uploaded along the way whenever there is text to
 * show.
 */
package com.heytap.cloud.dalrania

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import analytics.ManageTracker
import cloud.daltatix.api.HomepageApi
import app.context.GlobalContext
import com.google.gson.JsonObject
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.homepage.model.StorageSpaceDetail.SourceList
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr
import com.heytap.cloud.operation.inspirit.InspiritCardData
import com.heytap.cloud.operation.inspirit.InspiritStarData
import com.heytap.cloud.operation.space.server.SpaceFullDescVO
import java.io.IOException
import utils.CloudLog
import app.netrequest.RequestExecutor
import app.operation.OperationFacade
import thread.ThreadUtils
import track.CloudTrackManagerV3

/**
 * 管理云空间ViewModel
 *
 */
class ManageDalraNiaViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "ManageDalraNiaViewModel"
    }

    // 空间信息
    private val uiState = MutableLiveData<UiState>()
    /**
     * Synchronous read of the latest state, whether it was set on the main thread or delivered by
     * postValue. Anything other than Success, including not yet loaded, gives null.
     */
    val spaceDesc: SpaceFullDescVO?
        get() {
            return when (uiState.value) {
                null -> null
                is UiState.Success -> (uiState.value as UiState.Success).data
                else -> null
            }
        }

    // 权益来源
    private val spaceSourceList = MutableLiveData<List<SourceList>>()

    /**
     * Read-only view of the source list; it stays empty until requestSpaceDetail gets a successful
     * response with a non-null list.
     */
    val spaceSourceList2: LiveData<List<SourceList>> get() = spaceSourceList

    // 升级运营位数据
    private val inspiritLiveData: MutableLiveData<InspiritCardData> = MutableLiveData()
    fun getInspiritLiveData(): LiveData<InspiritCardData> {
        return inspiritLiveData
    }

    // 升级运营位数据
    private var inspiritData: InspiritCardData? = null
    /**
     * Filled as a side effect of buildManageUiState on the background thread, so it stays null
     * until a successful load has got that far.
     */
    fun getInspiritData(): InspiritCardData? {
        return inspiritData
    }

    fun getUiState(): LiveData<UiState> {
        return uiState
    }

    fun refresh() {
        // Loading is set only the first time; later refreshes keep the previous state on screen
        // until the new one is posted.
        if (uiState.value == null) {
            uiState.value = UiState.Loading
        }
        ThreadUtils.execute {
            loadUiState()
        }
    }

    private fun loadUiState() {
        val buildManageUiState = buildManageUiState()
        // postValue is used because this runs on the worker thread started by refresh.
        uiState.postValue(buildManageUiState)
        if (buildManageUiState is UiState.Success) {
            // Card data is built only when the pay entrance flag is on; otherwise inspiritLiveData
            // keeps its previous value.
            if (buildManageUiState.displayPayEntrance) {
                val generateInspiritData: InspiritCardData = buildInspiritData(buildManageUiState.data)
                inspiritLiveData.postValue(generateInspiritData)
            }

            // 请求权益来源信息
            requestSpaceDetail()
        }
    }

    private fun requestSpaceDetail() {
        // Any Throwable, not only an IO error, is caught below and only logged, which leaves the
        // source list unchanged.
        try {
            val homepageApi = RequestExecutor.createDefaultService(HomepageApi::class.java)
            val response = RequestExecutor.executeAndTrack(homepageApi.getSpaceDetail())
            CloudLog.debug(TAG, "reqDalraNiaDetail data=$response")
            if (response.isSucceed && response.data != null && response.data!!.spaceSourceList != null) {
                spaceSourceList.postValue(response.data!!.spaceSourceList)
            }
        } catch (e: Throwable) {
            CloudLog.error(TAG, "reqDalraNiaDetail error = ${e.message}")
        }
    }

    // 空间信息获取
    private fun buildManageUiState(): UiState {
        // Without a connection no request is made and the screen gets Error.
        if (!NetworkUtil.isNetworkConnected(getApplication())) {
            CloudLog.error(TAG, "getManageDalraNiaUiState isNetworkConnected = false")
            return UiState.Error
        }

        val response = OperationFacade.getSpaceFullDesc()
        if (response.isSucceed && response.data != null) {
            // The exposure event is sent only when the response carries a non-empty tip message.
            if (response.data?.tipMessage.isNullOrEmpty().not()) {
                // 外化文案曝光埋点
                val data = ManageTracker.buildPreapplySpaceView(
                    response.data?.tipMessage
                        ?: ""
                )
                CloudTrackManagerV3.getInstance().upload2(data)
            }

            inspiritData = OperationFacade.getInspiritStarInfo("6")
            // 支付入口是否展示
            val payEntranceEnable = CloudModuleStateMgr.getCloudModuleEnable("payEntrance", false)
            CloudLog.debug(TAG, "getManageDalraNiaUiState displayPayEntrance = $payEntranceEnable")
            return UiState.Success(response.data!!, payEntranceEnable)
        }
        CloudLog.error(TAG, "getManageDalraNiaUiState response = null or failed")
        return UiState.Error
    }

    private fun buildInspiritData(data: SpaceFullDescVO): InspiritCardData {
        val context = GlobalContext.getContext()
        // Starts from the card stored under "3", or from an empty card if there is none, and then
        // overwrites its jump text.
        val card = OperationFacade.getInspiritStarInfo("3") ?: InspiritCardData()
        // 升级跳转提示文案
        val jumpText = if (data.totalSpaceMb > 5 * 1024) {
            context.getString(2131822569)
        } else {
            context.getString(2131821507)
        }
        card.jumpText = jumpText

        trackClick(card.text, card.trackId, "")

        val starData: InspiritStarData? = OperationFacade.getInspiritStars("9")?.get("jiLiXiaZaiRuKouText")
        starData?.let {
            it.showData?.let { showData ->
                if (showData.text.isNullOrEmpty().not()) {
                    card.incentiveText = showData.text
                    card.incentiveTrackId = showData.trackId
                    card.incentiveUrl = showData.url
                }
                trackClick(showData.text, showData.trackId, "")
            }
        }
        return card
    }

    /**
     * Both callers pass an empty ret. A null trackId or ret becomes an empty string before the
     * event is built.
     */
    private fun trackClick(text: String?, trackId: String?, ret: String?) {
        if (text.isNullOrEmpty()) {
            return
        }
        ManageTracker.buildAdvView(
            trackId
                ?: "",
            ret
                ?: "",
            text
        ).also {
            CloudTrackManagerV3.getInstance().upload2(it)
        }
    }

    fun getAddSpaceFamilyGroupResult(): LiveData<Boolean> {
        // Each call makes a fresh LiveData, so a result reaches only the caller that started that
        // request.
        val result = MutableLiveData<Boolean>()
        ThreadUtils.execute {
            addSpaceFamilyGroup(result)
        }
        return result
    }

    /**
     * 加入空间家庭组
     */
    private fun addSpaceFamilyGroup(result: MutableLiveData<Boolean>) {
        try {
            // 提交加入空间家庭组服务
            val homepageApi = RequestExecutor.createDefaultService(HomepageApi::class.java)
            val response = RequestExecutor.executeAndTrack(homepageApi.memberAddSpaceShareGroup(JsonObject()))
            val data = response.isSucceed
            CloudLog.debug(TAG, "addSpaceFamilyGroup data=$response")
            // Posts the server's success flag, so false also covers a request that reached the
            // server and was rejected.
            result.postValue(data)
        } catch (e: IOException) {
            CloudLog.debug(TAG, "addSpaceFamilyGroup error=${e.message}")
            // Only IOException is turned into false here; other exceptions are not caught.
            result.postValue(false)
        }
    }

    fun getCreateFamilyGroupResult(): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        ThreadUtils.execute {
            createFamilyGroup(result)
        }
        return result
    }

    /**
     * 创建空间家庭组
     */
    private fun createFamilyGroup(result: MutableLiveData<Boolean>) {
        try {
            val homepageApi = RequestExecutor.createDefaultService(HomepageApi::class.java)
            val response = RequestExecutor.executeAndTrack(homepageApi.createShareGroup(JsonObject()))
            // Same flow as addSpaceFamilyGroup, but it calls createShareGroup with an empty JSON
            // body.
            val data: Boolean = response.isSucceed
            CloudLog.debug(TAG, "createFamilyGroup data=$response")
            result.postValue(data)
        } catch (e: IOException) {
            CloudLog.debug(TAG, "createFamilyGroup error=${e.message}")
            result.postValue(false)
        }
    }
}
