/*
 * Shows backup results as an expandable list with a failed group and a success group, plus a slot
 * for a recommended-app view. The layout is inflated lazily and added to this FrameLayout the
 * first time any of its child views is needed. Call setTitles before showResults, because
 * showResults reads the stored titles when it builds the groups; otherwise the group headers are
 * empty strings. Each showResults call clears and refills both lists and installs a new adapter.
 */
package com.cloud.base.commonsdk.backup.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.NearLinearLayoutManager
import com.heytap.cloud.R
import com.heytap.cloud.backup.bean.BackupRestoreModuleBean
import com.heytap.nearx.uikit.widget.NearRotateView
import com.heytap.nearx.uikit.widget.expanded.NearExpandableRecyclerView
import logging.Logger
import w1.ExpandableBackupAdapter

/**
 * 备份列表结果View
 * 包含一个可展开的RecyclerView和一个推荐应用的容器
 */
class BackupListResultView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val tag = "BackupListResultView"

    /**
     * Inflating with a null parent and then calling addView attaches the layout on first access,
     * so every lazy view below depends on this one.
     */
    private val backupRootView by lazy {
        LayoutInflater.from(context).inflate(R.layout.backup_result, null).also {
            addView(it)
        }
    }
    private val failedNERV by lazy {
        backupRootView.findViewById<NearExpandableRecyclerView>(R.id.backup_result_failed_nerv)
    }
    private val commendAppFL by lazy {
        backupRootView.findViewById<FrameLayout>(R.id.backup_result_recommend_app_fl)
    }

    private val failedDataList by lazy {
        mutableListOf<BackupRestoreModuleBean>()
    }
    private val successDataList by lazy {
        mutableListOf<BackupRestoreModuleBean>()
    }

    private var failedTitle = ""
    private var successTitle = ""

    fun setCommendAppView(view: View) {
        commendAppFL.apply {
            removeAllViews()
            addView(view)
        }
    }

    fun showResults(isRecommendVisible: Boolean, results: List<BackupRestoreModuleBean>) {
        failedDataList.clear()
        successDataList.clear()

        // A module counts as a success only when its status is 3 and failCount is exactly 0; for
        // example, status 3 with failCount 2 goes to the failed list.
        results.forEach { fileBean ->
            if (fileBean.status == 3
                && fileBean.failCount == 0L
            ) {
                successDataList.add(fileBean)
            } else {
                failedDataList.add(fileBean)
            }
        }
        Logger.i(tag, "failed size : ${failedDataList.size}, success size : ${successDataList.size}")

        val groupTitles = mutableListOf<String>()
        val groupDataList = mutableListOf<List<BackupRestoreModuleBean>>()

        val adapter = ExpandableBackupAdapter(context, isRecommendVisible)
        // Empty groups are left out, so when the failed group exists it comes first; with no
        // failures the success group is at position 0.
        if (failedDataList.isNotEmpty()) {
            groupTitles.add(failedTitle)
            groupDataList.add(failedDataList)
        }
        if (successDataList.isNotEmpty()) {
            groupTitles.add(successTitle)
            groupDataList.add(successDataList)
        }
        adapter.setGroups(groupTitles, groupDataList)
        failedNERV.apply {
            layoutManager = NearLinearLayoutManager(context)
            this.adapter = adapter
            setOverScrollEnable(false)
            // Every group starts expanded, and nested scrolling is turned off for this list.
            expandGroupAll()
            ViewCompat.setNestedScrollingEnabled(this, false)
            // The listener starts the group's rotate animation when that view has one, and
            // returning false does not mark the click as handled.
            setOnGroupClickListener { parent, v, groupPosition, _ ->
                val frontGroupRotateButton =
                    v.findViewById<NearRotateView>(R.id.backup_item_group_nrv)
                frontGroupRotateButton?.startRotateAnimation()
                false
            }
        }
    }

    /**
     * Only stores the titles; they take effect on the next showResults call.
     */
    fun setTitles(failedTitle: String, successTitle: String) {
        this.failedTitle = failedTitle
        this.successTitle = successTitle
    }

}
