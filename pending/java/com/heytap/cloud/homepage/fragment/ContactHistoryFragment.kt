/*
 * Lists contact back points as preference rows under a summary header, on a screen built in code
 * rather than from XML. setBackPoints replaces the stored list, clears the screen and rebuilds it:
 * first the header, then one row per back point. removePreferenceByKey drops one row and also
 * removes the header once it is the only entry left. The filter listener is copied into each row
 * when the row is created, so setFilter must be called before setBackPoints to reach those rows.
 */
package com.heytap.cloud.homepage.fragment

import com.heytap.cloud.R

import android.graphics.Rect
import android.icu.text.SimpleDateFormat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.preference.COUIPagerHeaderPreference
import com.heytap.cloud.commonbase.utils.StatusBarUtils
import com.heytap.cloud.homepage.api.bean.CloudContactBackPoint
import com.heytap.cloud.homepage.preference.ContactHistoryButtonPreference
import com.heytap.cloud.ui.preference.CloudPreferenceFragment
import com.heytap.cloud.ui.utils.DimenUtil

import listener.BackPointListener

import logging.Logger

import java.util.Date
import java.util.Locale

class ContactHistoryFragment: CloudPreferenceFragment() {

    private var headerPreference: COUIPagerHeaderPreference? = null

    private var backPoints: MutableList<CloudContactBackPoint> = mutableListOf()

    private val dateFormat = SimpleDateFormat("yyyy/M/dd HH:mm", Locale.getDefault())

    private var filter: BackPointListener? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        Logger.d(TAG, "onCreatePreferences $rootKey")
        // Starts with an empty screen. Rows appear only once setBackPoints is called.
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
    }

    override fun onCreateRecyclerView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): RecyclerView {
        val recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        // 32dp of bottom padding with clipToPadding off lets the last row scroll clear of the
        // padding instead of being cut by it.
        recyclerView.setPadding(0, 0, 0, StatusBarUtils.dpToPx(32F))
        recyclerView.clipToPadding = false
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                val dividerHeight = DimenUtil.dpToPx(16)
                // Every row, the last one included, gets the same 16dp gap below it.
                outRect.set(0, 0, 0, dividerHeight)
            }
        })

        return recyclerView
    }

    private fun addBackPointPreference(backPoint: CloudContactBackPoint) {
        val preference = ContactHistoryButtonPreference(context)
        // The gid becomes the row key, and removePreferenceByKey later looks rows up by this key.
        preference.key = backPoint.mGid
        preference.setBackPoint(backPoint)
        // The listener is captured now. A later setFilter does not reach rows that already exist.
        preference.setBackPointListener(filter)
        preference.isPersistent = false
        preference.setIcon(R.drawable.ic_cloud_cydanix_default_icon)
        val template = getString(R.string.contact_backpoint_summary)
        preference.title = String.format(template, backPoint.mNum)
        // mUpdateTime is passed to Date(long), so it is read as epoch milliseconds. The pattern
        // pads the day but not the month.
        preference.summary = dateFormat.format(Date(backPoint.mUpdateTime))
        preferenceScreen.addPreference(preference)
    }

    private fun addHeaderPreference() {
        // A new header is created on every rebuild, replacing the earlier reference, so
        // removePreferenceByKey always removes the current one.
        headerPreference = COUIPagerHeaderPreference(context, null)
        headerPreference?.let {
            it.setSummary(getString(R.string.cloud_cydanix_history_desc))
            preferenceScreen.addPreference(it)
        }
    }

    private fun rebuildPreferences() {
        addHeaderPreference()
        for (backPoint in backPoints) {
            addBackPointPreference(backPoint)
        }
    }

    fun getPreferenceCount(): Int {
        return preferenceScreen.preferenceCount
    }

    fun removePreferenceByKey(key: String) {
        preferenceScreen.removePreferenceRecursively(key)
        // The header is always added first. A count of 1 after a removal therefore means only the
        // header remains, and it is removed so that no header stands alone.
        if (getPreferenceCount() == 1) {
            headerPreference?.let {
                preferenceScreen.removePreference(it)
            }
        }
    }

    fun setBackPoints(data: List<CloudContactBackPoint>) {
        // The data is copied into the fragment's own list rather than keeping the caller's list.
        backPoints.clear()
        backPoints.addAll(data)
        preferenceScreen.removeAll()
        rebuildPreferences()
    }

    fun setFilter(listener: BackPointListener?) {
        filter = listener
    }

    companion object {
        private const val TAG = "ContactHistoryFragment"
    }
}
