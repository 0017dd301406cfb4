/*
 * Shows a header row for one cloud module's storage: its icon and title, a summary of used space
 * then total space, and a progress bar of the module's share of the total. setUiType picks the
 * module and setSpaceFullDesc supplies the server's space summary. Both store state and call
 * notifyChanged so that onBindViewHolder redraws from it. The percent is fixed inside
 * setSpaceFullDesc by matching uiType against the summary's app list, so setUiType must be called
 * first or the bar stays at 0.
 */
package com.heytap.cloud.homepage.preference

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.R
import androidx.preference.PreferenceViewHolder
import themeutil.ColorHelper
import logutil.LogUtils
import com.cloud.base.commonsdk.baseutils.CloudUnitConversionUtils
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar
import com.heytap.cloud.homepage.preference.repo.CloudModuleSpaceDetailType
import com.heytap.cloud.operation.space.server.SpaceFullDescVO
import com.heytap.cloud.operation.space.server.SpaceFullDescVO.CloudAppBriefDescVO
import app.support.AppContextHolder

class ManageDetailHeaderPreference(context: Context, attrs: AttributeSet) : COUIPreference(context, attrs) {

    private val tag: String = "ManageDetailHeaderPreference"
    private val emptyProgress = 0
    private val maxProgress = 100

    //最小展示进度
    private val minPercent: Double = (100 - emptyProgress) * 0.025

    init {
        layoutResource = R.layout.coui_manage_detail_header_preference
    }

    // 条目 详情信息
    private var uiType: CloudModuleSpaceDetailType? = null
    private var spaceFullDesc: SpaceFullDescVO? = null

    // 进度条
    private var progress: Int = emptyProgress

    /**
     * A type whose module is empty is ignored and the previous type is kept; among the enum
     * constants only OTHER has an empty module.
     */
    fun setUiType(uiType: CloudModuleSpaceDetailType) {
        if (uiType.module.isEmpty()) {
            return
        }
        this.uiType = uiType
        notifyChanged()
    }

    /**
     * currentModuleName is only checked for being non-empty; the matching itself uses uiType. A
     * later setUiType call does not recompute the stored percent.
     */
    fun setSpaceFullDesc(bean: SpaceFullDescVO, currentModuleName: String?) {
        if (currentModuleName.isNullOrEmpty()) {
            return
        }
        this.spaceFullDesc = bean
        progress = calculateUsagePercent(bean)
        notifyChanged()
    }
    
    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        // Without a type the whole bind is skipped, including the progress bar.
        val uiType = uiType ?: run {
            return
        }
        val fullDesc = spaceFullDesc

        //bind进度条
        bindProgressBar(holder)
        //bind头部图标+文案+使用空间大小
        holder?.apply {
            (findViewById(R.id.icon) as ImageView).setImageResource(uiType.icon)
            (findViewById(R.id.title) as TextView).text = AppContextHolder.context.getString(uiType.title)
            fullDesc?.let {
                val appBrief = findCloudAppBrief(it)
                // When no app entry matches the module, a zero size is shown as the used part
                // rather than hiding the summary.
                val appUsedSpaceSize: String = if (appBrief == null) {
                    CloudUnitConversionUtils.formatScaled(0, 1024)
                } else {
                    CloudUnitConversionUtils.formatValue(getAppSpaceBytes(appBrief))
                }
                val totalSpaceSize = CloudUnitConversionUtils.formatValue(getTotalSpaceBytes(it))
                (findViewById(R.id.summary) as TextView).text = buildSpaceText(appUsedSpaceSize, totalSpaceSize)
            }
   
        }
    }

    private fun bindProgressBar(holder: PreferenceViewHolder?) {
        holder?.let {
            (it.findViewById(R.id.progress_bar) as COUIHorizontalProgressBar).apply {
                min = emptyProgress
                max = maxProgress
                // Qualified so that the preference's stored percent is read, not the bar's own
                // progress property.
                progress = this@ManageDetailHeaderPreference.progress
            }
        }
    }

    /**
     * 构建空间文本（已用空间 | 总空间，如 1.2GB｜10GB）
     */
    private fun buildSpaceText(appUsedSpaceSize: String, totalSpaceSize: String): CharSequence {
        // The separator is a full-width bar, and only the used part, from 0 up to its length, gets
        // the primary colour.
        val text = "$appUsedSpaceSize｜$totalSpaceSize"
        return SpannableStringBuilder(text).apply {
            setSpan(
                ForegroundColorSpan(ColorHelper.getColor(context, R.attr.couiColorPrimary)),
                0,
                appUsedSpaceSize.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * 根据当前模块获取已用空间大小
     *
     */
    private fun getAppSpaceBytes(cloudAppBriefDesc: CloudAppBriefDescVO): Long {
        // applySpaceSize is taken as megabytes and spaceUsed as bytes, so 2 and 512 give 2 ×
        // 1048576 + 512 = 2097664.
        return cloudAppBriefDesc.applySpaceSize * (1024 * 1024L) + cloudAppBriefDesc.spaceUsed
    }

    private fun getTotalSpaceBytes(spaceFullDesc: SpaceFullDescVO): Long {
        return spaceFullDesc.totalSpaceMb * (1024 * 1024L)
    }

    /**
     * 根据当前模块获取具体信息
     */
    private fun findCloudAppBrief(spaceFullDescVO: SpaceFullDescVO): CloudAppBriefDescVO? {
        val list = spaceFullDescVO.spaceUsedDetail?.cloudAppSummary?.cloudAppBriefDescList


        // Takes the first entry whose name appears exactly in uiType.spaceModule. The result is
        // null when uiType, its spaceModule or the list is null, so OTHER never matches.
        val appBrief = list?.find { spaceModule: CloudAppBriefDescVO -> uiType?.spaceModule?.contains(spaceModule.name) == true }
        LogUtils.log(tag, "cloudAppBriefDescList::$list")
        return appBrief
    }
    
    /**
     * 计算空间使用进度百分比
     */
    private fun calculateUsagePercent(spaceFullDesc: SpaceFullDescVO?): Int {
        return spaceFullDesc?.let { desc ->
            val appBriefDesc = findCloudAppBrief(desc)
            appBriefDesc?.let {
                getAppSpaceBytes(it).toDouble()
            }?.let {
                // For 100 MB used of 10240 MB total, the result is about 0.98. The floor
                // minPercent is (100 − 0) × 0.025 = 2.5, so the value is raised to 2.5 and
                // truncated to 2. Exactly 0 stays 0 and anything above 100 is capped. A zero total
                // with non-zero usage divides to Infinity, which is also capped at 100.
                100 * it / getTotalSpaceBytes(desc)
            }?.let {
                // 对于很小的值，使用最小百分比
                if (it == 0.0) it else it.coerceIn(minPercent, 100.0)
            }
        }?.toInt() ?: emptyProgress
    }
}
