/*
 * Shows one preference row per device passed to setData. onCreatePreferences inflates the screen
 * and finds the device category that later steps write into. Before it runs, the category is null,
 * so the list is kept but nothing appears. setData shows the fragment view, replaces the stored
 * list and rebuilds the category. clearInitView empties and hides it, then each device adds a row
 * from createDevicePreference and shows the category again, so an empty list leaves it hidden.
 */
package com.heytap.cloud.syncdevice

import com.heytap.cloud.R

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import utils.CloudLog
import com.heytap.cloud.syncdevice.api.bean.SwitchOpenDeviceInfo
import com.heytap.cloud.ui.preference.CloudPreferenceFragment

class SyncSwitchOpenDeviceListFragment : CloudPreferenceFragment() {


    private var deviceCategory: COUIPreferenceCategory? = null
    private val deviceList = mutableListOf<SwitchOpenDeviceInfo>()

    private fun updateDevicePreferences() {
        clearInitView()
        deviceList.forEach { device ->
            deviceCategory?.isVisible = true
            deviceCategory?.addPreference(createDevicePreference(device))
        }
    }


    private fun clearInitView() {
        CloudLog.debug(TAG, "reMoveInitView")
        val deviceList = deviceCategory
        deviceList?.apply {
            if (preferenceCount > 0) {
                CloudLog.debug(TAG, "removeInitView initFirstEnterView")
                removeAll()
            }
            if (isVisible) {
                isVisible = false
            }
        }
    }

    private fun createDevicePreference(device: SwitchOpenDeviceInfo): COUIPreference {
        val builder = COUIPreference(activity)
        builder.setIcon(getDeviceIconRes(device.deviceType))
        builder.setReserveIconSpace(true)
        // When activity is null, as after detaching, the current device's title becomes null.
        val title = if (device.currentDevice) {
            activity?.getString(R.string.cloud_current_device_tag, device.deviceModel)
        } else {
            device.deviceModel
        }
        builder.title = title
        return builder
    }


    private fun setContentVisible(visible: Boolean) {
        // Before the view exists or after it is destroyed, this does nothing.
        if (view != null) {
            if (visible) {
                view?.visibility = View.VISIBLE
            } else {
                view?.visibility = View.GONE
            }
        }
    }

    fun setData(data: List<SwitchOpenDeviceInfo>) {
        setContentVisible(true)
        deviceList.clear()
        deviceList.addAll(data)
        updateDevicePreferences()
        CloudLog.warn(TAG, "changeData  $data ")
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.sync_device_preference, rootKey)
        // A missing key gives null, but a preference of another type under that key would throw
        // ClassCastException.
        deviceCategory =
            findPreference<Preference>(KEY_SYNC_DEVICE_CATEGORY) as COUIPreferenceCategory?
    }


    /**
     * Maps the device type to its icon drawable resource.
     */
    private fun getDeviceIconRes(deviceType: Int): Int {
        // Types 2, 3 and 4 each get their own drawable, and any other value gets the else branch.
        return when (deviceType) {
            2 -> 2131231832
            3 -> 2131231831
            4 -> 2131231834
            else -> 2131231833
        }
    }



    companion object {
        const val TAG = "SyncSwitchOpenDeviceListFragment"
        private const val KEY_SYNC_DEVICE_CATEGORY = "key_sync_device_category"

    }
}
