/*
 * Builds a dialog that lists cloud storage sources, each with its size and expiry text, under a
 * total-space line, and shows it below an anchor view. The init block inflates the layout once and
 * keeps the list container, the total text and the scroll view. setUsedSpaceText and
 * showSourceDetails then fill these views, and showTooltip displays the dialog. showSourceDetails
 * also sizes the scroll view so that up to five rows show before the list scrolls.
 */
package com.heytap.cloud.homepage.widget

import com.heytap.cloud.R

import android.content.Context
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.homepage.model.StorageSpaceDetail
import com.heytap.cloud.ui.utils.DimensionUtils
import com.heytap.cloud.ui.utils.LayoutDirectionDialog

/**
 * 数据容量详情弹窗视图
 */
class StorageTooltipView(context: Context) : LayoutDirectionDialog(context, 1) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val sourceListContainer: LinearLayoutCompat
    private val totalSpaceText: AppCompatTextView
    private val scrollView: ScrollView

    // 初始化布局
    init {
        // Tapping outside dismisses the dialog (setCancelable makes the popup close on outside touches).
        setCancelable(true)
        // Inflated without a parent, so the view is attached only when setContentView receives it
        // below.
        val rootView = inflater.inflate(R.layout.cloud_main_home_space_tips, null)
        sourceListContainer = rootView.findViewById(R.id.ll_storage_tooltip)
        totalSpaceText = rootView.findViewById(R.id.tv_cloud_elrerel_total)
        scrollView = rootView.findViewById(R.id.sv_storage_tooltip)

        setContentView(rootView)
    }

    // Shows the tooltip below its anchor (the help icon).
    fun showTooltip(anchor: android.view.View) {
        showAt(anchor, BOTTOM)
    }

    // 设置云空间总量文本，单位部分使用小号字体
    fun setUsedSpaceText(spaceVolume: Long) {
        val spaceSize = UnitConversionUtils.formatScaled(spaceVolume, 1024 * 1024L)
        val tipText = if (spaceSize.isNullOrEmpty()) "0 MB" else spaceSize
        // The small-font span starts at the first 'G', else the first 'M', else index 0; e.g.
        // "12.5 GB" spans "GB" from index 5, "0 MB" spans "MB" from index 2, and text with neither
        // letter is set to 20sp throughout.
        val lastIndexOfG = tipText.indexOf('G')
        val lastIndexOfM =
            if (lastIndexOfG < 0) tipText.indexOf("M") else lastIndexOfG
        val sIndex =
            if (lastIndexOfM < 0) 0 else lastIndexOfM
        val style = SpannableString(tipText)
        // The second argument true makes the size 20 in dip units.
        style.setSpan(
            AbsoluteSizeSpan(20, true),
            sIndex,
            tipText.length,
            0
        )
        totalSpaceText.text = style
    }

    // 显示用于详情列表数据
    fun showSourceDetails(sourceList: List<StorageSpaceDetail.SourceList>?) {
        // A null or empty list returns before removeAllViews, so rows and scroll height from an
        // earlier call stay in place.
        if (sourceList.isNullOrEmpty()) {
            return
        }
        var totalHeight = 0
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        sourceListContainer.removeAllViews()
        for ((index, source) in sourceList.withIndex()) {
            val item = inflater.inflate(R.layout.cloud_main_home_space_tips_item, null)
            // Only the first row is measured, with unspecified specs and before its top padding is
            // set; that height is used for every row, and the 6dp padding is added once when the
            // scroll height is computed.
            if (totalHeight == 0) {
                item.measure(0, 0)
                totalHeight = item.measuredHeight
            }
            if (index == 0) {
                item.setPadding(0, DimensionUtils.dpToPx(6), 0, 0)
            }

            val spaceSizeText = item.findViewById<TextView>(R.id.item_space_size)
            val expireTimeText = item.findViewById<TextView>(R.id.item_expire_time)

            // The {size} and {date} placeholders are replaced literally; a title that lacks them
            // is shown unchanged.
            spaceSizeText.text = source.spaceShowTitle.replace("{size}", source.spaceSize)
            expireTimeText.text =
                source.expireTimeShowTitle.replace("{date}", source.getShowTimeTitle())

            sourceListContainer.addView(item)
        }
        // At most 5 rows are visible and the rest scroll. For example, 8 rows of 40px give a 200px
        // scroll view, plus the first row's top padding.
        val showCount = if (sourceList.size <= 5) sourceList.size else 5
        // For example, 3 rows of 40px give 120px plus 6dp; the new params replace the scroll
        // view's layout params on every call.
        scrollView.layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            showCount * totalHeight + DimensionUtils.dpToPx(6)
        )

    }
}
