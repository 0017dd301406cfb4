/*
 * Renders the home-page cloud storage card: the used size split into number and unit, a
 * total-storage line, a usage chart, an upgrade button and a red dot. Each constructor inflates
 * the same layout into this view and caches its children. Callers then wire clicks with
 * setProgressListener and setUpdateClickListener, and push data through updateSpaceInfo and
 * setDescription. A flag set by setNetworkEnable gates both data setters, so while it is false the
 * card keeps whatever it last showed. updateSpaceInfo also registers this view as observer of two
 * red-dot keys, and each change comes back through onChanged to updateRedDot, which re-reads both
 * keys.
 */
package com.heytap.cloud.homepage.widget

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.reddot4.RedDotManager
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.heytap.cloud.commonbase.utils.SizeFormatUtils
import com.heytap.cloud.homepage.model.HomeModuleSpaceEntity
import com.heytap.cloud.ui.utils.CloudAccessibilityCompat
import com.heytap.cloud.ui.utils.DimensionUtils
import ui.layout.ViewStyler

/**
 * Implements Observer<Int?> so that RedDotManager can call onChanged directly on this view.
 */
open class HomeSpaceView : COUICardListSelectedItemLayout, Observer<Int?> {
    protected val mSpaceManageClickArea: View
    protected val mSpaceUpgradeClickArea: View
    private val mSpaceText: TextView
    private val mSpaceUnitText: TextView
    private val mSpaceTotalText: TextView
    private val mSpaceUpgradeTips: TextView
    private val mSpaceUsedChartView: DalraNiaUsedChartView
    private val mDescription: TextView
    private val mUpdateButton: COUIButton
    private val mReddot: COUIHintRedDot
    private val mTotalStorageFormat: String
    /**
     * Last formatted total-storage text; it starts as the format applied to "0 GB" and is rebuilt
     * from totalSize on every updateSpaceInfo call that passes the network check.
     */
    private var mTotalStorageSpace: String

    /**
     * Defaults to true, so data is shown until setNetworkEnable(false) is called; changing the
     * flag redraws nothing by itself.
     */
    private var mNetworkEnable = true

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
        marginHorizontal = 0
        val padding = DimensionUtils.dpToPx(16)
        setPaddingRelative(paddingStart, padding, paddingEnd, padding)
        // attachToRoot is true, so the layout's children are added to this view and root is this
        // view itself; every findViewById below searches within it.
        val root = LayoutInflater.from(context).inflate(R.layout.cloud_main_home_space_cui_layout, this, true)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mSpaceManageClickArea = root.findViewById(R.id.storage_volume_click_area)
        mSpaceUpgradeClickArea = root.findViewById(R.id.upgrade_space_click_area)
        // The upgrade click area starts hidden and nothing in this class shows it again, so the
        // listener set on it by setUpdateClickListener only fires once a subclass or caller makes
        // it visible through the protected field.
        mSpaceUpgradeClickArea.visibility = View.GONE
        mSpaceText = root.findViewById(R.id.tv_used)
        mSpaceUnitText = root.findViewById(R.id.tv_used_unit)
        mSpaceTotalText = root.findViewById(R.id.tv_total_storage)
        mSpaceUpgradeTips = root.findViewById(R.id.tv_home_upgrade_tips)
        CloudAccessibilityCompat.setViewDelegateButton(mSpaceUpgradeTips)
        ViewStyler.setupWrapContent(mSpaceUpgradeTips, false)
        mSpaceUsedChartView = root.findViewById(R.id.cloud_elrerel_view)
        mSpaceUsedChartView.setShowItemSpace(false)
        mSpaceUsedChartView.mIsOnlyOnceAnimator = true
        mDescription = root.findViewById(R.id.tv_space_desc)
        mUpdateButton = root.findViewById(R.id.btn_update_space)
        mReddot = root.findViewById(R.id.tv_space_v_red_dot)
        val res = resources
        mTotalStorageFormat = res.getString(R.string.home_space_total_storage)
        // Placeholder total until the first updateSpaceInfo call; for a format such as "Total %s"
        // this gives "Total 0 GB".
        mTotalStorageSpace = String.format(mTotalStorageFormat, "0 GB")
        mSpaceTotalText.text = mTotalStorageSpace
        if (!res.getBoolean(R.bool.isScreenRound)) {
            // 非圆屏时限制文字最大宽度
            mDescription.maxWidth = DensityUtils.dpToPx(180f)
            mUpdateButton.maxWidth = DensityUtils.dpToPx(125f)
            mSpaceUpgradeTips.maxWidth = DensityUtils.dpToPx(120f)
        }
    }

    /**
     * Same setup as the one-argument constructor, step for step; the three constructors share no
     * init block, so any change must be made in all three.
     */
    constructor(context: Context, atts: AttributeSet?) : super(context, atts) {
        orientation = VERTICAL
        marginHorizontal = 0
        val padding = DimensionUtils.dpToPx(16)
        setPaddingRelative(paddingStart, padding, paddingEnd, padding)
        val root = LayoutInflater.from(context).inflate(R.layout.cloud_main_home_space_cui_layout, this, true)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mSpaceManageClickArea = root.findViewById(R.id.storage_volume_click_area)
        mSpaceUpgradeClickArea = root.findViewById(R.id.upgrade_space_click_area)
        mSpaceUpgradeClickArea.visibility = View.GONE
        mSpaceText = root.findViewById(R.id.tv_used)
        mSpaceUnitText = root.findViewById(R.id.tv_used_unit)
        mSpaceTotalText = root.findViewById(R.id.tv_total_storage)
        mSpaceUpgradeTips = root.findViewById(R.id.tv_home_upgrade_tips)
        CloudAccessibilityCompat.setViewDelegateButton(mSpaceUpgradeTips)
        ViewStyler.setupWrapContent(mSpaceUpgradeTips, false)
        mSpaceUsedChartView = root.findViewById(R.id.cloud_elrerel_view)
        mSpaceUsedChartView.setShowItemSpace(false)
        mSpaceUsedChartView.mIsOnlyOnceAnimator = true
        mDescription = root.findViewById(R.id.tv_space_desc)
        mUpdateButton = root.findViewById(R.id.btn_update_space)
        mReddot = root.findViewById(R.id.tv_space_v_red_dot)
        val res = resources
        mTotalStorageFormat = res.getString(R.string.home_space_total_storage)
        mTotalStorageSpace = String.format(mTotalStorageFormat, "0 GB")
        mSpaceTotalText.text = mTotalStorageSpace
        if (!res.getBoolean(R.bool.isScreenRound)) {
            // 非圆屏时限制文字最大宽度
            mDescription.maxWidth = DensityUtils.dpToPx(180f)
            mUpdateButton.maxWidth = DensityUtils.dpToPx(125f)
            mSpaceUpgradeTips.maxWidth = DensityUtils.dpToPx(120f)
        }
    }

    /**
     * Third copy of the same setup, which also passes defStyle to the superclass.
     */
    constructor(context: Context, atts: AttributeSet?, defStyle: Int) : super(context, atts, defStyle) {
        orientation = VERTICAL
        marginHorizontal = 0
        val padding = DimensionUtils.dpToPx(16)
        setPaddingRelative(paddingStart, padding, paddingEnd, padding)
        val root = LayoutInflater.from(context).inflate(R.layout.cloud_main_home_space_cui_layout, this, true)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mSpaceManageClickArea = root.findViewById(R.id.storage_volume_click_area)
        mSpaceUpgradeClickArea = root.findViewById(R.id.upgrade_space_click_area)
        mSpaceUpgradeClickArea.visibility = View.GONE
        mSpaceText = root.findViewById(R.id.tv_used)
        mSpaceUnitText = root.findViewById(R.id.tv_used_unit)
        mSpaceTotalText = root.findViewById(R.id.tv_total_storage)
        mSpaceUpgradeTips = root.findViewById(R.id.tv_home_upgrade_tips)
        CloudAccessibilityCompat.setViewDelegateButton(mSpaceUpgradeTips)
        ViewStyler.setupWrapContent(mSpaceUpgradeTips, false)
        mSpaceUsedChartView = root.findViewById(R.id.cloud_elrerel_view)
        mSpaceUsedChartView.setShowItemSpace(false)
        mSpaceUsedChartView.mIsOnlyOnceAnimator = true
        mDescription = root.findViewById(R.id.tv_space_desc)
        mUpdateButton = root.findViewById(R.id.btn_update_space)
        mReddot = root.findViewById(R.id.tv_space_v_red_dot)
        val res = resources
        mTotalStorageFormat = res.getString(R.string.home_space_total_storage)
        mTotalStorageSpace = String.format(mTotalStorageFormat, "0 GB")
        mSpaceTotalText.text = mTotalStorageSpace
        if (!res.getBoolean(R.bool.isScreenRound)) {
            // 非圆屏时限制文字最大宽度
            mDescription.maxWidth = DensityUtils.dpToPx(180f)
            mUpdateButton.maxWidth = DensityUtils.dpToPx(125f)
            mSpaceUpgradeTips.maxWidth = DensityUtils.dpToPx(120f)
        }
    }

    /**
     * 介绍文案
     *
     * @param str
     */
    fun setDescription(str: String?) {
        // With the flag off the call is dropped, not queued, so the earlier text stays and a new
        // call is needed after re-enabling.
        if (!mNetworkEnable) {
            return
        }
        mDescription.text = str
    }

    fun setNetworkEnable(enable: Boolean) {
        mNetworkEnable = enable
    }

    /**
     * 已用空间点击事件
     */
    fun setProgressListener(listener: OnClickListener) {
        // One listener serves both the manage area and the upgrade tips text, so the handler can
        // only tell them apart by checking the clicked view.
        mSpaceManageClickArea.setOnClickListener(listener)
        mSpaceUpgradeTips.setOnClickListener(listener)
    }

    /**
     * 扩容按钮事件
     *
     * @param listener
     */
    fun setUpdateClickListener(listener: OnClickListener) {
        // The button and the upgrade click area share this listener; see the visibility note where
        // the click area is hidden in the constructor.
        mUpdateButton.setOnClickListener(listener)
        mSpaceUpgradeClickArea.setOnClickListener(listener)
    }

    /**
     * 设置扩容按钮文字
     *
     * @param txt
     */
    fun setUpgradeTips(txt: String?) {
        mUpdateButton.text = txt
    }

    /**
     * 根据红点状态显示或隐藏红点
     */
    open fun updateRedDot(interval: Int) {
        // The interval argument is not read; visibility comes from asking RedDotManager whether
        // either of the two keys observed in updateSpaceInfo has a red dot, so the dot shows if at
        // least one does.
        mReddot.visibility = if (RedDotManager.getInstance().hasAnyRedDot(
                "cloud_elvotec_main_page_upgrade_cloud_elrerel",
                "cloud_elvotec_account_impl"
            )
        ) View.VISIBLE else View.GONE
    }

    /**
     * 更新空间信息
     *
     * @param usedSize
     * @param totalSize
     * @param entityList
     * @param bAnimator
     */
    fun updateSpaceInfo(
        usedSize: Long,
        totalSize: Long,
        entityList: List<HomeModuleSpaceEntity>?,
        bAnimator: Boolean,
        isLeftScreen: Boolean
    ) {
        if (!mNetworkEnable) {
            return
        }

        // Used size is formatted with factor 1 while the total uses 1024 * 1024, so formatSize
        // treats the two arguments as being in different units.
        val temUsed = SizeFormatUtils.formatSize(usedSize, 1L, context)
        val temTotal =
            SizeFormatUtils.formatSize(totalSize, (1024 * 1024).toLong(), context)
        mTotalStorageSpace = String.format(mTotalStorageFormat, temTotal)
        // Splits on a single space into number and unit, e.g. "3.2 GB" gives "3.2" and "GB"; if
        // the text has no space, both used-size views keep their previous text.
        val formatUsesArray = temUsed.split(" ")
        if (formatUsesArray.size > 1) {
            mSpaceText.text = formatUsesArray[0]
            mSpaceUnitText.text = formatUsesArray[1]
        }
        mSpaceTotalText.text = mTotalStorageSpace
        // On the left screen only the texts are refreshed; the chart, its animation and the
        // red-dot observers are skipped.
        if (isLeftScreen) {
            return
        }
        // The chart gets the total scaled by 1,048,576, the same factor used to format it, e.g. a
        // totalSize of 50 becomes 52,428,800.
        mSpaceUsedChartView.setTotalSize(totalSize * 1024 * 1024)
        mSpaceUsedChartView.setEntityList(entityList, bAnimator)

        // Precondition: the view's context must implement LifecycleOwner, or this cast throws
        // ClassCastException.
        val context = mReddot.context as LifecycleOwner
        // Both keys are observed with this view as the observer, bound to that lifecycle owner;
        // updates arrive in onChanged.
        RedDotManager.getInstance().observeRedDot(
            "cloud_elvotec_main_page_upgrade_cloud_elrerel",
            context,
            this
        )
        RedDotManager.getInstance().observeRedDot(
            "cloud_elvotec_account_impl",
            context,
            this
        )
    }

    override fun onChanged(interval: Int?) {
        // Forwards the value to updateRedDot, which re-queries both keys rather than using the
        // number.
        updateRedDot((interval as Number?)!!.toInt())
    }

    companion object
}
