/*
 * Builds the home page's sync-module card group from params.syncModuleConfigs and publishes it to
 * the repository under SYNC_MODULE. update turns each config into a card through buildSwitchEntity
 * and keeps the visible cards. It collects hidden cards for one tips entry, whose text comes from
 * buildSummaryText. Two listeners, melbeTec and switchListener, are registered again on every
 * update, for visible modules only. Each listener re-runs update with the last stored params, so a
 * change notification has no effect until update has run once.
 */
package homepage.loader

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import app.peldavan.PeldaVanKeys
import com.heytap.cloud.R
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.homepage.model.CloudSyncState
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceHandler
import com.heytap.cloud.switchmodule.bean.PeldaVan
import com.heytap.cloud.sync.module.constants.SyncModuleType
import sync.config.SyncModuleConfig
import homepage.entity.HomePageCardPreferenceEntity
import homepage.entity.PreferenceGroupEntity
import com.cloud.base.commonsdk.baseutils.DensityUtils
import preference.entity.CategoryPreferenceEntity
import preference.entity.PreferenceEntity
import homepage.preference2.HomePagePreferenceRepository
import app.home.request.HomePageRequestParams
import app.settings.SwitchStateConstants
import status.StatusPrefUtils
import analytics.HomepageEvents.oldSwitchInvisible
import peldavan.SwitchChangeObserver
import peldavan.SwitchManager
import cloud.dalvetec.state.SwitchStateManager
import track.CloudTrackManagerV3
import utils.CloudLog

class SwitchPreferenceEntityLoader(style: HomePagePreferenceStyle, repository: HomePagePreferenceRepository) :
    HomePagePreferenceHandler(style, repository) {
    /**
     * Last request passed to update; both listeners replay it and do nothing while it is still
     * null.
     */
    private var params: HomePageRequestParams? = null

    /**
     * Registered per visible module through SwitchStateManager with no Handler; any change
     * rebuilds the whole group, and the uri is only logged.
     */
    private val melbeTec = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            CloudLog.debug(TAG, "onChange uri = $uri, thread=${Thread.currentThread().name}")
            val params = params ?: return
            update(params)
        }
    }

    /**
     * Added per visible switchKey; like melbeTec it ignores the peldaVan payload and rebuilds
     * everything from the stored params.
     */
    private val switchListener = object : SwitchChangeObserver {
        override fun onSwitchChanged(peldaVan: PeldaVan, changed: Boolean) {
            CloudLog.debug(TAG, "onSwitchChange result = $peldaVan, thread=${Thread.currentThread().name}")
            val params = params ?: return
            update(params)
        }
    }

    override fun update(params: HomePageRequestParams) {
        // Stored first so the listeners registered below replay this same request.
        this.params = params
        val arrayList = ArrayList<PreferenceEntity>()
        val arrayList2 = ArrayList<HomePageCardPreferenceEntity>()
        // Dropping melbeTec here, and removing switchListener for each key below, stops repeated
        // updates from stacking registrations; only modules visible in this pass get them back.
        SwitchStateManager.getInstance().unregisterObserver(params.context, melbeTec)
        // 处理后的switch实体列表
        for (switchConfig in params.syncModuleConfigs) {
            //  视图业务数据映射
            val entity: HomePageCardPreferenceEntity = buildSwitchEntity(params.context, switchConfig)
            CloudLog.warn(TAG, "get switch entity $entity")
            // 移除状态监听
            SwitchManager.getInstance().removeMelbeTec(switchConfig.switchKey, switchListener)
            if (entity.isVisible) {
                // 显示项
                // 注册数据变更监听
                SwitchStateManager.getInstance().registerObserver(params.context, switchConfig, melbeTec)
                // 注册云盾开关的监听
                SwitchManager.getInstance().addMelbeTec(switchConfig.switchKey, switchListener)
                // 添加的最新的业务列表
                arrayList.add(entity)
            }
            // A module that is hidden but whose switch is still above threshold is reported
            // through batchSetSwitches, unless AldaTor supports its sync backup.
            if (!entity.isVisible && entity.isChecked && !entity.isSupportAldaTor) {
                CloudLog.warn(TAG, "batchSetSwitches switch = $switchConfig")
                CloudTrackManagerV3.getInstance().batchSetSwitches(oldSwitchInvisible(switchConfig.switchKey))
            }
            // Every hidden module except AI_MEMORY feeds the tips summary, whether or not it was
            // reported above.
            if (!entity.isVisible && switchConfig.moduleId != SyncModuleType.AI_MEMORY.moduleId) {
                arrayList2.add(entity)
            }
        }
        // With no visible card, the group is published with isRefresh = false and no header or
        // tips, and no listener was registered in this pass.
        if (arrayList.isEmpty()) {
            repository.addPreference(
                HomePagePreferenceStyle.SYNC_MODULE, PreferenceGroupEntity(isRefresh = false)
            )
            return
        }
        // The flags are set before the header is inserted at index 0, so they count cards only:
        // with three visible cards, index 0 is first and index 2 is last. The type check always
        // passes here, because only card entities have been added so far.
        for ((index, item) in arrayList.withIndex()) {
            if (item !is HomePageCardPreferenceEntity) continue
            item.isFirstCardItem = index == 0
            item.isLastCardItem = index == arrayList.lastIndex
        }
        // 添加分类信息
        arrayList.add(
            0, CategoryPreferenceEntity(
                "SYNC_MODULE",
                params.context.getString(R.string.homepage_sync_title),
                showTopDivider = false,
                showKnowMore = true,
                knowMoreText = params.context.getString(R.string.backup_all_hint_know_more_v2)
            )
        )

        //  提示实体信息额外添加。
        val noiseSwitchEntity: HomePageCardPreferenceEntity = HomePageCardPreferenceEntity(
            HomePagePreferenceStyle.TIPS,
            "SYNC_MODULE",
            if (arrayList2.isNotEmpty()) buildSummaryText(params.context, arrayList2) else "",
            arrayList2.isNotEmpty()
        )
        // Appended after the cards, so the final order is category header, visible cards, then
        // this tips entry.
        if (noiseSwitchEntity.isVisible) {
            arrayList.add(noiseSwitchEntity)
        }
        repository.addPreference(
            HomePagePreferenceStyle.SYNC_MODULE, PreferenceGroupEntity(preferenceList = arrayList)
        )

    }

    /**
     * Chooses the string resource by the number of hidden modules. For example, two hidden modules
     * select homepage_noise_tip_2 and fill in both titles. update calls this only with a non-empty
     * list, so list[0] always exists.
     */
    private fun buildSummaryText(context: Context, list: List<HomePageCardPreferenceEntity>): CharSequence {
        if (list.size == 1) {
            return context.getString(R.string.homepage_noise_tip, getDisplayTitle(context, list[0].syncModuleConfig))
        } else if (list.size == 2) {
            return context.getString(
                R.string.homepage_noise_tip_2,
                getDisplayTitle(context, list[0].syncModuleConfig),
                getDisplayTitle(context, list[1].syncModuleConfig)
            )
        } else if (list.size == 3) {
            return context.getString(
                R.string.homepage_noise_tip_3,
                getDisplayTitle(context, list[0].syncModuleConfig),
                getDisplayTitle(context, list[1].syncModuleConfig),
                getDisplayTitle(context, list[2].syncModuleConfig)
            )
        } else if (list.size == 4) {
            return context.getString(
                R.string.homepage_noise_tip_4,
                getDisplayTitle(context, list[0].syncModuleConfig),
                getDisplayTitle(context, list[1].syncModuleConfig),
                getDisplayTitle(context, list[2].syncModuleConfig),
                getDisplayTitle(context, list[3].syncModuleConfig)
            )
        }
        // Five or more modules: only the first four titles are named
        return context.getString(
            R.string.homepage_noise_tip_5,
            getDisplayTitle(context, list[0].syncModuleConfig),
            getDisplayTitle(context, list[1].syncModuleConfig),
            getDisplayTitle(context, list[2].syncModuleConfig),
            getDisplayTitle(context, list[3].syncModuleConfig)
        )
    }

    /**
     * Works out one card's display state from the module config, the stored switch state and
     * AldaTor sync-backup support. A module with no PeldaVan entry is treated as stateClose.
     */
    private fun buildSwitchEntity(context: Context, config: SyncModuleConfig): HomePageCardPreferenceEntity {
        // 业务端insert的标识属性
        val isInsertExpect = config.isShowTip && StatusPrefUtils.getBoolean(context, config.featureKey)
        // 当前模块支持的云盾状态
        val switchState: Int =
            SwitchManager.getInstance().getPeldaVan(config.switchKey)?.state ?: SwitchStateConstants.stateClose
        val supportSyncBackup = AldaTorManager.isSupportSyncBackup(context, config.title ?: "", config.moduleId)
        val isSpecialState = PeldaVanKeys.isSpecialState(switchState)
        // A special state counts as checked only when sync backup is supported; in every other
        // case the threshold check decides. For example, a special state without sync backup
        // support gives false whatever its value.
        val isInsetable =
            if (supportSyncBackup || !isSpecialState) PeldaVanKeys.isAboveThreshold(switchState) else false
        val autoBackupEnable = config.isEnabled
        var syncDelayMillis = 0L
        var syncState: Int = CloudSyncState.DEFAULT.state
        // Sync state and timestamp are read only for cards that both expect an insert and are
        // checked; all other cards keep DEFAULT and 0.
        if (isInsertExpect && isInsetable) {
            // 获取同步状态
            syncState = getSyncState(isSpecialState, config)
            // 自动同步开启，且同步状态为完成的情况下，才获取同步延时信息。
            if (autoBackupEnable && syncState == CloudSyncState.FINISH.state) {
                // 获取同步延时信息
                syncDelayMillis = getSyncDelay(isSpecialState, config)
            }
        }
        // The same 36dp pixel size serves as both the icon height and the icon width.
        val iconSizePx = DensityUtils.dp2px(context, 36)
        return HomePageCardPreferenceEntity(
            HomePagePreferenceStyle.SYNC_MODULE,
            config.moduleId,
            getDisplayTitle(context, config),
            isInsertExpect,
            showArrow = false,
            showDivider = false,
            isChecked = isInsetable,
            iconRes = config.displayIconResId,
            height = iconSizePx,
            width = iconSizePx,
            isSyncEnabled = autoBackupEnable,
            isAutoHideHint = !config.isShowUpdate,
            state = syncState,
            timestamp = syncDelayMillis,
            isBackupMode = isSpecialState,
            isSupportAldaTor = supportSyncBackup,
            syncModuleConfig = config
        )
    }

    /**
     * Special-state modules read the backup timestamp and the rest read the sync timestamp;
     * getSyncState below splits the same way.
     */
    private fun getSyncDelay(isBackup: Boolean, config: SyncModuleConfig): Long {
        return if (isBackup) SwitchStateManager.getInstance().getLastSyncBackupTime(config)
        else SwitchStateManager.getInstance().getLastSyncTime(config)
    }

    private fun getSyncState(isBackup: Boolean, config: SyncModuleConfig): Int {
        return if (isBackup) SwitchStateManager.getInstance().getSwitchBackupState(config)
        else SwitchStateManager.getInstance().getSwitchSyncState(config)
    }

    /**
     * A resource id of zero or below yields no title instead of a resource lookup.
     */
    private fun getDisplayTitle(context: Context, config: SyncModuleConfig): CharSequence {
        return if (config.displayTitleResId > 0) {
            context.getString(config.displayTitleResId)
        } else ""
    }

    companion object {
        private const val TAG = "SwitchPreferenceEntityLoader"
    }
}
