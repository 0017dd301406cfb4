/*
 * Fetches the signed-in user's cloud space breakdown and an upgrade prompt, and publishes each as
 * LiveData for a homepage card. refresh runs loadDalraNiaUseInfo and then loadUpgradeInfo, in that
 * order, on one IO-thread task. Both results are published with postValue, so observers get them
 * on the main thread. Space data starts as a default SpaceInfo. Upgrade data starts empty, so
 * getUpgradeInfo returns null until the first posted value has been delivered.
 */
package com.heytap.cloud.homepage.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import account.manager.CloudAccountManager
import analytics.HomepageEvents
import app.labels.TitleResolver
import app.operation.OperationFacade
import cloud.brivonix.ModuleCloudDataRepository
import com.heytap.cloud.account.CloudAccountViewModel
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.homepage.model.HomeModuleSpaceEntity
import com.heytap.cloud.homepage.utils.HomePageNetworkMonitor
import com.heytap.cloud.homepage.widget.HomePageDalraNiaCardView
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr
import com.heytap.cloud.operation.inspirit.InspiritCardData
import com.heytap.cloud.operation.space.server.SpaceFullDescVO
import track.CloudTrackManagerV3
import utils.CloudLog
import thread.ThreadUtils

class HomePageDalraNiaViewModel constructor(application: Application) : CloudAccountViewModel(application) {

    /**
     * Seeded with a default SpaceInfo so an observer has a value to render before any network
     * result arrives.
     */
    private val spaceUsageLiveData: MutableLiveData<HomePageDalraNiaCardView.SpaceInfo> = MutableLiveData(
        HomePageDalraNiaCardView.SpaceInfo()
    )

    private val upgradeLiveData: MutableLiveData<HomePageDalraNiaCardView.UpgradeAreaInfo> = MutableLiveData()
    private val descriptionProvider = ModuleCloudDataRepository()

    companion object {
        private const val TAG = "HomePageDalraNiaViewModel"
    }

    /**
     * Makes a blocking network call, so it has to run off the main thread, as refresh arranges.
     * The monitor records the end with the response whether or not it succeeded. A failed response
     * or null data returns without posting, which leaves the previous SpaceInfo in place.
     */
    private fun loadDalraNiaUseInfo() {
        HomePageNetworkMonitor.getInstance().markSpaceFullDescStart()
        val response = OperationFacade.getSpaceFullDesc()
        HomePageNetworkMonitor.getInstance().reportSpaceFullDescEnd(response)
        if (!response.isSucceed || response.data == null) {
            CloudLog.debug(TAG, "reqDalraNiaUseInfo response error")
            return
        }
        val spaceUseInfo: SpaceFullDescVO? = response.data
        CloudLog.debug(TAG, "reqDalraNiaUseInfo $spaceUseInfo")
        spaceUseInfo ?: return
        // Passed to SpaceInfo without conversion, while used space is summed in bytes below.
        val totalSizeMb = spaceUseInfo.totalSpaceMb
        var usedSizeBytes = 0L
        val displayApplyInfo = ArrayList<HomeModuleSpaceEntity>()
        try {
            // Used space counts pre-applied space too: bytes already used plus totalApplySpace
            // converted from megabytes. When totalApplySpace is 0 it equals totalUsedSpace. Any
            // throw in this block is logged and nothing is posted, so observers keep the last
            // SpaceInfo.
            usedSizeBytes = spaceUseInfo.totalUsedSpace + UnitConversionUtils.megabytesToBytes(spaceUseInfo.totalApplySpace)
            // Each module is sized the same way as the total. For example, 1000 bytes used plus an
            // applySpaceSize of 2 gives 1000 + megabytesToBytes(2). The colour resource is looked
            // up by the module's name.
            spaceUseInfo.processBarAppDescList.forEach { app ->
                val moduleSpaceEntity = HomeModuleSpaceEntity()
                moduleSpaceEntity.mSpaceSize = app.spaceUsed + UnitConversionUtils.megabytesToBytes(app.applySpaceSize)
                moduleSpaceEntity.mModuleName = app.name
                moduleSpaceEntity.colorRes = TitleResolver.getTitleResId(app.name)
                moduleSpaceEntity.displayName = app.globalizeName
                displayApplyInfo.add(moduleSpaceEntity)
            }
        } catch (e: Throwable) {
            CloudLog.debug(TAG, "reqDalraNiaUseInfo parse error $e")
            return
        }
        // Fires on every successful load that has pre-applied space, so each refresh reports the
        // exposure again.
        if (spaceUseInfo.totalApplySpace > 0) {
            CloudLog.debug(TAG, "reqDalraNiaUseInfo homepagePreapplySpaceShow")
            CloudTrackManagerV3.getInstance().upload2(HomepageEvents.preapplySpaceShowView())
        }
        // Every successful load requests an animation and marks the data as non-empty.
        spaceUsageLiveData.postValue(
            HomePageDalraNiaCardView.SpaceInfo(
                totalSpace = totalSizeMb.toLong(),
                usedSpace = usedSizeBytes,
                moduleEntityList = displayApplyInfo,
                needAnimation = true,
                isEmptyData = false,
            )
        )
    }

    /**
     * Operation data takes precedence. If getInspiritStarInfo returns data with a non-empty
     * description, that data is posted with null fields turned into empty strings, and the method
     * returns. Otherwise only the repository's default description is posted. Both branches carry
     * the payEntrance switch, which defaults to false.
     */
    private fun loadUpgradeInfo() {
        val isDisplayUpgradeEntrance = CloudModuleStateMgr.getCloudModuleEnable("payEntrance", false)
        val inspiritData: InspiritCardData? = OperationFacade.getInspiritStarInfo("1")
        if (inspiritData != null && !TextUtils.isEmpty(inspiritData.description)) {
            val operationData = HomePageDalraNiaCardView.OperationData(
                description = inspiritData.description ?: "",
                descriptionSub = inspiritData.descriptionSub ?: "",
                buttonText = inspiritData.buttonText ?: "",
                buttonLink = inspiritData.buttonLink ?: "",
                buttonAppType = inspiritData.buttonAppType ?: "",
                buttonTrackId = inspiritData.buttonTrackId ?: "",
            )
            CloudLog.debug(TAG, "reqUpgradeInfo $operationData")
            upgradeLiveData.postValue(
                HomePageDalraNiaCardView.UpgradeAreaInfo(
                    operationData = operationData,
                    displayUpgradeEntrance = isDisplayUpgradeEntrance,
                )
            )
            return
        }
        val newDescription = descriptionProvider.getUpgradeSpaceDescription2()
        CloudLog.debug(TAG, "reqUpgradeInfo descriptionNew = $newDescription")
        upgradeLiveData.postValue(
            HomePageDalraNiaCardView.UpgradeAreaInfo(
                operationData = HomePageDalraNiaCardView.OperationData(defaultDescription = newDescription ?: ""),
                displayUpgradeEntrance = isDisplayUpgradeEntrance,
            )
        )
    }

    /**
     * Reads the last value delivered to the LiveData. It is null until loadUpgradeInfo has posted
     * and the post has been dispatched.
     */
    fun getUpgradeInfo(): HomePageDalraNiaCardView.OperationData? {
        return upgradeLiveData.value?.operationData
    }

    fun getSpaceUsageLiveData(): LiveData<HomePageDalraNiaCardView.SpaceInfo> {
        return spaceUsageLiveData
    }

    fun getUpgradeLiveData(): LiveData<HomePageDalraNiaCardView.UpgradeAreaInfo> {
        return upgradeLiveData
    }

    /**
     * When the user is not logged in, nothing is loaded and both LiveData keep their previous
     * values.
     */
    fun refresh() {
        ThreadUtils.runOnIoThread {
            if (CloudAccountManager.getInstance().isLogin2) {
                loadDalraNiaUseInfo()
                loadUpgradeInfo()
            }
        }
    }
}
