/*
 * Preference row that draws the user's cloud storage. It shows a combo view with used and total
 * space, an overflow flag and per-module usage, plus an optional upgrade jump view. Space data,
 * card data, the click listener and the visibility flag are kept in fields so they can be set
 * before the row is bound. onBindViewHolder then finds both views and applies the stored values.
 * setSpaceDesc and setInspiritData also push to the views at once if they are already bound, while
 * setLevelUpVisible asks for a rebind through notifyChanged.
 */
package com.heytap.cloud.dalrania

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.cloud.commonbase.utils.SizeFormatUtils
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.homepage.model.HomeModuleSpaceEntity
import com.heytap.cloud.homepage.widget.DalraNiaComboView
import com.heytap.cloud.homepage.widget.StorageLevelUpJumpView
import com.heytap.cloud.operation.inspirit.InspiritCardData
import com.heytap.cloud.operation.space.server.SpaceFullDescVO
import app.labels.TitleResolver

/**
 * 云空间个人容量自定义Preference
 */
class CloudStoragePreference : Preference {

    // 空间信息view
    private var spaceComboView: DalraNiaComboView? = null

    // 升级跳转View
    private var levelUpJumpView: StorageLevelUpJumpView? = null

    // 升级跳转点击事件监听
    private var levelUpClickListener: View.OnClickListener? = null

    // 升级跳转是否显示
    private var isLevelUpVisible = false

    /**
     * Placeholder until setSpaceDesc is called: 5120 MB total and nothing used, so the combo view
     * has values at its first bind.
     */
    private var mSpaceDesc: SpaceFullDescVO = SpaceFullDescVO().apply {
        this.totalSpaceMb = 5120
        this.totalUsedSpace = 0L
    }
    private var mInspiritData: InspiritCardData = InspiritCardData().apply {
        this.jumpText = context.getString(2131821507)
    }

    /**
     * All three constructors set the same row layout, and onBindViewHolder expects that layout to
     * contain the space view and the level-up view.
     */
    constructor(context: Context) : super(context) {
        setLayoutResource(2131492966)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setLayoutResource(2131492966)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setLayoutResource(2131492966)
    }

    /**
     * 设置升级跳转点击事件
     *
     * @param listener 点击事件
     */
    fun setLevelUpClickListener(listener: View.OnClickListener) {
        // Only stored here; the bound view receives the listener on the next onBindViewHolder, and
        // only while the level-up view is visible.
        this.levelUpClickListener = listener
    }

    /**
     * 设置运营位数据
     *
     * @param data inspirit数据
     */
    fun setInspiritData(data: InspiritCardData) {
        this.mInspiritData = data
        // Does nothing to the view before the first bind; onBindViewHolder applies the stored data
        // at that point.
        levelUpJumpView?.bindData(data)
    }

    /**
     * 设置空间数据
     *
     * @param data 空间信息
     */
    fun setSpaceDesc(data: SpaceFullDescVO) {
        this.mSpaceDesc = data
        updateSpaceInfo()
    }

    private fun updateSpaceInfo() {
        // Skipped until onBindViewHolder has set spaceComboView. Usage adds the used bytes to the
        // applied-for space, which is given in megabytes and converted, while the total below
        // stays in megabytes.
        spaceComboView?.let { comboView ->
            val spaceUsage = mSpaceDesc.totalUsedSpace +
                UnitConversionUtils.megabytesToBytes(mSpaceDesc.totalApplySpace)

            val totalSpace = mSpaceDesc.totalSpaceMb.toLong()

            // 格式化展示的字节数
            val userInfo: String = SizeFormatUtils.formatSize(spaceUsage, 1L, comboView.context)
            // Usage is already in bytes, so it is passed with a factor of 1, while the total is
            // still in megabytes and is passed with 1048576, the number of bytes in one megabyte.
            val totalInfo: String = SizeFormatUtils.formatSize(totalSpace, 1048576L, comboView.context)

            // Space counts as full once usage reaches the total exactly, not only when it goes
            // past it.
            val isOverFlow = spaceUsage >= UnitConversionUtils.megabytesToBytes(mSpaceDesc.totalSpaceMb)

            // 各模块空间占用
            val moduleSpaceList: ArrayList<HomeModuleSpaceEntity> = arrayListOf()
            mSpaceDesc.processBarAppDescList.forEach {
                val moduleSpaceEntity = HomeModuleSpaceEntity()
                // Each module's size is worked out like the overall usage: used bytes plus its
                // applied-for megabytes after conversion.
                moduleSpaceEntity.mSpaceSize = it.spaceUsed + UnitConversionUtils.megabytesToBytes(it.applySpaceSize)
                moduleSpaceEntity.mModuleName = it.name
                // The colour is looked up from the module's internal name, while the label shown
                // is its localized name.
                moduleSpaceEntity.colorRes = TitleResolver.getTitleResId(it.name)
                moduleSpaceEntity.displayName = it.globalizeName
                moduleSpaceList.add(moduleSpaceEntity)
            }

            comboView.run {
                // 更新空间图提示文字
                setStorageTooltip(totalSpace)
                setSpaceUserInfo(userInfo)
                setTotalSpaceInfo(totalInfo)
                setSpaceOverFlow(isOverFlow)

                setTotalSize(UnitConversionUtils.megabytesToBytes(mSpaceDesc.totalSpaceMb))

                setModuleSpaceData(moduleSpaceList, 200, false)
            }
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // 空间信息view
        spaceComboView = holder.findViewById(R.id.space_view) as DalraNiaComboView
        updateSpaceInfo()

        val levelUpView = holder.findViewById(R.id.levelup_view) as StorageLevelUpJumpView
        levelUpJumpView = levelUpView
        // The listener and card data are applied only when visible; a hidden view keeps whatever
        // it was given before.
        if (isLevelUpVisible) {
            levelUpView.visibility = View.VISIBLE
            levelUpJumpView?.bindData(mInspiritData)

            levelUpView.setStorageJumpListener(levelUpClickListener)
        } else {
            levelUpView.visibility = View.GONE
        }
    }

    /**
     * 设置升级跳转是否可见
     *
     * @param visible 是否可见
     */
    fun setLevelUpVisible(visible: Boolean) {
        isLevelUpVisible = visible
        // notifyChanged makes the list bind this row again, and that bind is where the visibility
        // is applied.
        notifyChanged()
    }
}
