/*
 * Shows contact backup points as a preference list: one header, then one button row per point.
 * setBackPoints fills the list and builds the rows. Each row gets the listener held at the time it
 * is created and is keyed by the point's gid. removePreferenceByKey deletes one row and drops the
 * header once it is the only entry left, so the screen ends up empty. The RecyclerView is given
 * bottom padding and per-item spacing.
 */
package com.cloud.module.contact.fragment

import com.heytap.cloud.R

import android.annotation.SuppressLint
import android.icu.text.SimpleDateFormat
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import utils.CloudLog
import com.cloud.module.contact.api.bean.CloudContactBackPoint
import com.cloud.module.contact.preference.ContactHistoryButtonPreference
import com.garberex.appcompat.preference.COUIPagerHeaderPreference
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.heytap.cloud.ui.preference.CloudPreferenceFragment
import com.heytap.cloud.ui.utils.DimensionUtils
import contact.ContactBackPointListener
import java.util.Date
import java.util.Locale

class ContactHistoryFragment : CloudPreferenceFragment() {
    // contact backPoint list info
    private var backPoints: MutableList<CloudContactBackPoint> = mutableListOf()

    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy/M/dd HH:mm", Locale.getDefault())
    private var headerPreference: COUIPagerHeaderPreference? = null

    private var callback: ContactBackPointListener? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        CloudLog.debug(TAG, "onCreatePreferences $rootKey")
        // Starts from an empty screen, and rows are added only later by setBackPoints.
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
    }

    /**
     * The key is set to mGid so that removePreferenceByKey can find this row later. The title
     * fills the summary string with mNum. The summary treats mUpdateTime as epoch milliseconds.
     */
    private fun addBackPointPreference(point: CloudContactBackPoint) {
        ContactHistoryButtonPreference(context).apply {
            key = point.mGid
            setPoint(point)
            // The callback is copied into the row here, so setCallback must run before
            // setBackPoints for rows to receive it.
            setListener(callback)
            isPersistent = false
            setIcon(R.drawable.icon_point_normal)
            title = String.format(getString(R.string.contact_backpoint_summary), point.mNum)
            summary = dateFormat.format(Date(point.mUpdateTime))
            preferenceScreen.addPreference(this)
        }
    }

    /**
     * The header reference is kept so that removePreferenceByKey can remove it when no rows
     * remain.
     */
    private fun addHeaderPreference() {
        headerPreference = COUIPagerHeaderPreference(context, null).apply {
            summary = getString(R.string.contact_contact_history)
            preferenceScreen.addPreference(this)
        }
    }

    /**
     * The header is added first, then one row per point in list order. Nothing here clears
     * preferences already on the screen, so entries are appended.
     */
    private fun refreshPreferences() {
        addHeaderPreference()
        backPoints.forEach {
            addBackPointPreference(it)
        }
    }

    /**
     * The count includes the header. For example, a header plus two rows gives 3.
     */
    fun getPreferenceCount2(): Int = preferenceScreen.preferenceCount

    /**
     * Example: with a header and two rows (count 3), removing one row leaves 2 and the header
     * stays. Removing the second row leaves 1, so the header is removed too.
     */
    fun removePreferenceByKey(key: String) {
        preferenceScreen.removePreferenceRecursively(key)
        if (getPreferenceCount2() == 1) {
            headerPreference?.let { preferenceScreen.removePreference(it) }
        }
    }

    /**
     * The incoming list is copied into backPoints instead of being kept, so later changes to data
     * do not affect this list.
     */
    fun setBackPoints(data: MutableList<CloudContactBackPoint>) {
        backPoints.clear()
        backPoints.addAll(data)
        refreshPreferences()
    }

    fun setCallback(callback: ContactBackPointListener?) {
        this.callback = callback
    }

    companion object {
        private const val TAG = "ContactHistoryFragment"
    }

    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        val recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        // Adds 32dp of bottom padding. With clipToPadding off, rows can scroll through the padded
        // area instead of being cut at its edge.
        recyclerView.setPadding(0, 0, 0, DensityUtils.dpToPx(32F))
        recyclerView.clipToPadding = false
        recyclerView.addItemDecoration(ItemDecoration())

        return recyclerView
    }

    private inner class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position: Int = parent.getChildAdapterPosition(view)
            // Every item, including the header, gets a 16dp bottom gap whatever its position.
            outRect.set(0, 0, 0, DimensionUtils.dpToPx(16))
        }
    }


}
