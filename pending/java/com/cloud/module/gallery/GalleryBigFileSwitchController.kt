/*
 * Exposes the gallery big-file switch as a derived switch whose availability follows the main
 * gallery switch. createMergeLiveData builds one MediatorLiveData that listens to two sources: the
 * GALLERY switch LiveData held by PeldaVanManagerHolder and the controller's own switch result
 * LiveData. Each emission from either source re-evaluates isSupportSwitch before the value is
 * published. Loading after login reads the stored GALLERY_BIG_FILE state into a fresh result.
 * Toggling the switch only opens the album big-file settings screen. register maps
 * GALLERY_BIG_FILE to this class in SyncTypes.
 */
package com.cloud.module.gallery

import com.heytap.cloud.R

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.support.AppContextHolder
import utils.CloudLog
import zd.PeldaVanManagerHolder
import peldavan.SwitchCallback
import switchdevice.state.SwitchResult
import zd.SyncTypes
import com.heytap.cloud.cloudswitch.controller.SwitchController
import com.heytap.cloud.commonbase.utils.ByteSizeFormatter
import z3.CloudInitializer
import de.AtlasConstants

class GalleryBigFileSwitchController : SwitchController () {
    companion object {
        fun register() {
            SyncTypes.Companion.register(
                SyncTypes.GALLERY_BIG_FILE,
                GalleryBigFileSwitchController::class.java
            )
        }
    }

    /**
     * Built lazily on the first getSwitchLiveData call and then reused, so each source is added
     * only once.
     */
    private var mediatorLiveData: MediatorLiveData<SwitchResult>? = null

    private val TAG = "GalleryBigFileSwitchController"

    private fun createMergeLiveData(): MediatorLiveData<SwitchResult> {
        if (mediatorLiveData == null) {
            mediatorLiveData = MediatorLiveData()

            // If the gallery LiveData is null at this moment, the merge tracks only the
            // controller's own results and never listens to the gallery switch afterwards.
            val liveData = PeldaVanManagerHolder.getInstance().getLiveData(SyncTypes.GALLERY)
            if (liveData != null) {
                mediatorLiveData!!.addSource(liveData, FunctionObserver { value ->
                    var galleryBigFileSwitch = mediatorLiveData!!.value
                    // Before anything has been emitted, a fresh result is built so the threshold
                    // tip is already set.
                    if (galleryBigFileSwitch == null) {
                        galleryBigFileSwitch = createSwitchResultToLiveData(AppContextHolder.get())
                    }
                    galleryBigFileSwitch.setSupport(isSupportSwitch(AppContextHolder.get()))
                    // While the gallery switch is not open, the big-file state is reset to
                    // DEFAULT_STATE rather than keeping its previous value.
                    if (!galleryBigFileSwitch.isSupport()) {
                        galleryBigFileSwitch.setState(AtlasConstants.DEFAULT_STATE)
                    }

                    CloudLog.d(
                        TAG, "GALLERY liveData $value"
                    )
                    CloudLog.d(
                        TAG,
                        "GALLERY liveData to galleryBigFileSwitch :$galleryBigFileSwitch"
                    )
                    // The current value object is changed in place and then set again, so
                    // observers are notified of the new support flag.
                    mediatorLiveData!!.setValue(galleryBigFileSwitch)
                })
            }

            mediatorLiveData!!.addSource(getMSwitchResultLiveData(), FunctionObserver { value ->
                CloudLog.d(
                    TAG, "galleryBigFileMergeLiveData liveData: $value"
                )
                // Results from the controller's own LiveData get their support flag recomputed
                // from the current gallery state before being forwarded.
                value.setSupport(isSupportSwitch(AppContextHolder.get()))
                mediatorLiveData!!.setValue(value)
            })
        }
        return mediatorLiveData!!
    }

    private fun getThresholdText(context: Context): String {
        // The "album" threshold is formatted with ByteSizeFormatter and inserted into the tip
        // string resource.
        val threshold = CloudInitializer.getBigFileThreshold(context, "album")
        return context.getString(R.string.setting_space_big_file_settings_tips, ByteSizeFormatter.getUnitValue(threshold))
    }

    private fun createLoadedResult(context: Context): SwitchResult {
        // Falls back to 0 when no state is stored for GALLERY_BIG_FILE.
        val state: Int = PeldaVanManagerHolder.getInstance().getSwitchState(context, SyncTypes.GALLERY_BIG_FILE.id, 0)
        val result = createSwitchResultToLiveData(context)
        result.setLoaded(true)
        result.setState(state)
        return result
    }

    override fun createSwitchResultToLiveData(context: Context): SwitchResult {
        val result = GallerySwitchResult()
        result.setSupport(isSupportSwitch(context))
        result.setTips(getThresholdText(context))
        return result
    }

    override fun getSwitchLiveData(): LiveData<SwitchResult> {
        return createMergeLiveData()
    }

    override fun getTAG(): String {
        return TAG
    }

    override fun isSupportSwitch(context: Context): Boolean {
        val galleryCloudPriority: LiveData<SwitchResult>? = PeldaVanManagerHolder.getInstance().getLiveData(SyncTypes.GALLERY)
        val switchResult = galleryCloudPriority?.value
        // With no gallery LiveData or no emitted value yet, DEFAULT_STATE is used, so support then
        // depends on AtlasConstants.isOpen(DEFAULT_STATE).
        val state = switchResult?.getState() ?: AtlasConstants.DEFAULT_STATE
        val isSupport = AtlasConstants.isOpen(state)
        CloudLog.d(TAG, "isSupportSwitch isSupport:$isSupport")
        return isSupport
    }

    override fun loadByLogin(context: Context) {
        // Posts the result asynchronously, while loadByLoginSync returns the same kind of result
        // directly to the caller.
        postValue(createLoadedResult(context))
    }

    override fun loadByLoginSync(context: Context): SwitchResult {
        return createLoadedResult(context)
    }

    override fun setSwitchLogic(context: Context, isOpen: Boolean, callback: SwitchCallback?) {
        // isOpen and callback are not used; the state changes only through the settings screen
        // that opens here.
        CloudInitializer.openSettings(context, "album", "bigFile")
    }
}
