/*
 * Base preference fragment for backup and restore screens. It shares one
 * BackupRestoreCommonViewModel scoped to the host activity, so sibling fragments see the same
 * account and status data. It supplies the backup binding and an item decoration with zero
 * offsets. It applies the accessibility parent-child hierarchy flag to the percent-width list when
 * the view is created and again on configuration changes. Once the view exists, it forwards
 * LiveData updates to two empty hooks for subclasses.
 */
package com.heytap.cloud.backup.fragment

import ad.BackupPreferenceBinding
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView
import com.heytap.cloud.backup.vm.BackupRestoreCommonViewModel
import com.heytap.cloud.ui.preference.OCloudPreferenceFragment
import com.heytap.cloud.ui.preference.OCloudPreferenceViewModel
import com.heytap.cloud.ui.preference.PreferenceBinding
import qh.AccessModeHelper
import sb.AccountEntity

abstract class BackupRestoreBasePreferenceFragment<T : OCloudPreferenceViewModel> :
    OCloudPreferenceFragment<T>() {
    /**
     * Obtained with activityViewModels, so it lives as long as the host activity rather than this
     * fragment.
     */
    protected val commonViewModel by activityViewModels<BackupRestoreCommonViewModel>()

    override fun prepareBinding(): PreferenceBinding {
        return BackupPreferenceBinding()
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Sets all four offsets to zero, so items get no extra spacing from this
                // decoration.
                outRect[0, 0, 0] = 0
            }
        }
    }

    /**
     * Does nothing unless rootView is a COUIPercentWidthRecyclerView and activity is non-null; for
     * example, when activity is null after detachment the flag is left as it was.
     */
    open fun updateRecyclerViewHierarchy(activity: Activity?, rootView: View?) {
        if (rootView is COUIPercentWidthRecyclerView) {
            activity?.let {
                val isAccessibilityMode = AccessModeHelper.isParentChildHierarchy(it)
                rootView.setIsParentChildHierarchy(isAccessibilityMode)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateRecyclerViewHierarchy(activity, view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        updateRecyclerViewHierarchy(activity, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner, so the observers end when the view is destroyed and
        // are not doubled when the view is recreated.
        commonViewModel.getAccountEntityData().observe(viewLifecycleOwner) {
            onEntityChanged(it)
        }
        commonViewModel.getStatusData().observe(viewLifecycleOwner) {
            onIntChanged(it)
        }
    }

    protected open fun onEntityChanged(entity: AccountEntity) {}

    protected open fun onIntChanged(v: Int) {}
}
