/*
 * Preference row that shows cloud storage usage as a segmented bar, plus an optional level-up
 * entry. The space description and level-up data are kept as fields. Setters store them and push
 * them straight into the views if the views are already bound, and onBindViewHolder finds the
 * views and replays the stored state. Until server data arrives, init supplies a default total of
 * 5120 MB, zero used space and the default level-up text.
 */
package com.heytap.cloud.homepage.manage

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.heytap.cloud.homepage.model.HomeModuleSpaceEntity
import com.heytap.cloud.homepage.widget.DalraNiaComboView
import com.heytap.cloud.homepage.widget.StorageLevelUpJumpView
import com.heytap.cloud.operation.space.server.SpaceFullDescVO

import modules.ModuleColorMapper

import levelup.LevelUpInfo

import u3.StorageSizeUtils

class CloudStoragePreference : Preference {
    private var comboView: DalraNiaComboView? = null
    private var levelUpView: StorageLevelUpJumpView? = null
    private var clickListener: View.OnClickListener? = null
    private var showLevelUp: Boolean = false
    private var spaceDesc: SpaceFullDescVO = SpaceFullDescVO()
    private var levelUpData: LevelUpInfo = LevelUpInfo()

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    init {
        layoutResource = R.layout.preference_cloud_storage
        spaceDesc.totalSpaceMb = 5120
        spaceDesc.totalUsedSpace = 0
        levelUpData.levelUpText = context.getString(R.string.cloud_level_up)
    }

    /**
     * Does nothing until onBindViewHolder has set comboView. Used space is totalUsedSpace plus
     * totalApplySpace converted by toSpaceLong.
     */
    private fun bindSpaceInfo() {
        comboView?.apply {
            val spaceUserInfo: Long =
                spaceDesc.totalUsedSpace + StorageSizeUtils.toSpaceLong(spaceDesc.totalApplySpace)
            val totalSpaceInfo = spaceDesc.totalSpaceMb.toLong()
            val userSpaceInfo = StorageSizeUtils.formatSpace(spaceUserInfo, 1, context)
            // The total is held in MB, so it is formatted with a factor of 1048576 (1024 × 1024).
            // The used value is formatted with a factor of 1.
            val totalSpaceStr = StorageSizeUtils.formatSpace(
                totalSpaceInfo,
                1048576L, context
            )
            // Reaching the total exactly already counts as overflow, because the comparison is >=.
            val isSpaceOverFlow: Boolean = spaceDesc.totalUsedSpace +
                    StorageSizeUtils.toSpaceLong(spaceDesc.totalApplySpace) >=
                    StorageSizeUtils.toSpaceLong(spaceDesc.totalSpaceMb)
            val comboList = mutableListOf<HomeModuleSpaceEntity>()
            // One bar segment per app. The segment size is used plus applied space, and the colour
            // is looked up by the app's name.
            spaceDesc.processBarAppDescList.forEach {
                val bean = HomeModuleSpaceEntity()
                bean.mSpaceSize = it.spaceUsed + StorageSizeUtils.toSpaceLong(
                    it.applySpaceSize
                )
                bean.mModuleName = it.name
                bean.colorRes = ModuleColorMapper.getColor(it.name)
                bean.displayName = it.getGlobalizeName()
                comboList.add(bean)
            }

            setStorageTooltip(totalSpaceInfo)
            setSpaceUserInfo(userSpaceInfo)
            setTotalSpaceInfo(totalSpaceStr)
            setSpaceOverFlow(isSpaceOverFlow)
            setTotalSize(StorageSizeUtils.toSpaceLong(spaceDesc.totalSpaceMb))
            setData(comboList, 200, false)
        }
    }

    fun setClickListener(listener: View.OnClickListener) {
        this.clickListener = listener
    }

    fun setLevelUpData(data: LevelUpInfo) {
        this.levelUpData = data
        // Before the first bind levelUpView is null; the stored data is then applied in
        // onBindViewHolder.
        levelUpView?.bindData(data)
    }

    fun setSpaceDesc(data: SpaceFullDescVO) {
        this.spaceDesc = data
        bindSpaceInfo()
    }

    fun setShowLevelUp(showLevelUp: Boolean) {
        this.showLevelUp = showLevelUp
        // notifyChanged makes onBindViewHolder run again, which shows or hides the level-up view.
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The non-null cast throws if the layout lacks this id.
        comboView = holder.findViewById(R.id.cloud_elrerel_multi_view) as DalraNiaComboView
        bindSpaceInfo()
        levelUpView = holder.findViewById(R.id.level_up_view) as StorageLevelUpJumpView
        if (showLevelUp) {
            levelUpView?.visibility = View.VISIBLE
            levelUpView?.bindData(levelUpData)
            // The listener is read at bind time, so a listener set after binding takes effect only
            // on the next bind.
            levelUpView?.setStorageJumpListener(clickListener)
        } else {
            levelUpView?.visibility = View.GONE
        }
    }
}
