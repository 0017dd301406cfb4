/*
 * Drives the gallery slimming switch, registered under SyncTypes.GALLERY_SLIM. The switch is
 * supported only while the SyncTypes.SWITCH live data reports it open, and its state is read from
 * a stored int. The UI observes a lazily built MediatorLiveData that merges that SWITCH live data
 * with the inherited mSwitchResultLiveData. Setting the switch starts the cloud initializer, and
 * the quick-notify path pushes the new state into mSwitchResultLiveData on the main thread.
 */
package com.cloud.module.gallery

import request.SwitchRequest
import ae.SwitchResultImpl
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.heytap.cloud.cloudswitch.controller.BaseSwitchController
import de.AtlasConstants
import logutil.LogUtils
import app.support.AppContextHolder
import thread.ThreadUtils
import z3.CloudInitializer
import zd.PeldaVanManagerHolder
import zd.SwitchParam
import switchdevice.state.SwitchResult
import zd.SyncTypes

/**
 * 相册瘦身开关
 */
class GallerySlimSwitchController : BaseSwitchController() {


    companion object {

        fun register() {
            SyncTypes.manager.registerSwitch(SyncTypes.GALLERY_SLIM, GallerySlimSwitchController::class.java)
        }
    }


    private var mediatorLiveData: MediatorLiveData<SwitchResult>? = null

    private val tag = "GallerySlimSwitchController"


    override fun isSupportSwitch(context: Context): Boolean {
        // Null when the SWITCH live data is missing or has no value yet, which the return treats
        // as unsupported.
        val isSupport = PeldaVanManagerHolder.getInstance().getLiveData(SyncTypes.SWITCH)?.value?.isOpen

        LogUtils.i(tag, "isSupportSwitch isSupport:$isSupport")

        return isSupport ?: false
    }

    override fun getTAG(): String {
        return tag
    }

    override fun loadByLoginSync(context: Context): SwitchResult {
        return buildSwitchResult(context)
    }

    override fun loadByLogin(context: Context) {
        postValue(buildSwitchResult(context))
    }

    private fun buildSwitchResult(context: Context): SwitchResult {
        // If no state was saved, 0 is passed as the default.
        val state: Int = PeldaVanManagerHolder.getInstance().getInt(context, SyncTypes.GALLERY_SLIM.id, 0)

        val result: SwitchResult = createSwitchResultToLiveData(context)

        result.isSupport = isSupportSwitch(context)

        result.state = state

        return result
    }


    override fun getSwitchLiveData(): LiveData<SwitchResult> {
        return createGalleryShareAlbumMergeLiveData()
    }

    /**
     * LiveData 这个包起来的 mediatorLiveData
     */
    private fun createGalleryShareAlbumMergeLiveData(): MediatorLiveData<SwitchResult> {
        // The mediator and its sources are created only on the first call, so later calls return
        // the same instance without adding duplicate sources.
        mediatorLiveData ?: let {

            mediatorLiveData = MediatorLiveData()

            //加载 zd.SyncTypes.SWITCH 这个开关的数据
            PeldaVanManagerHolder.getInstance().getLiveData(SyncTypes.SWITCH)?.let { switchLiveData ->
                mediatorLiveData?.addSource(switchLiveData) {

                    // Mutates and reposts the last merged result, or starts a fresh one on the
                    // first emission, so a supported result keeps its previous state.
                    val result = mediatorLiveData?.value ?: SwitchResultImpl()

                    result.isSupport = isSupportSwitch(AppContextHolder.get())

                    LogUtils.i(tag, "GALLERY liveData $it")

                    // When slimming becomes unsupported, the state is forced back to the default
                    // so a stale "on" is not shown.
                    if (!result.isSupport) {

                        result.state = AtlasConstants.DEFAULT_STATE

                    }

                    LogUtils.i(tag, "GALLERY liveData to gallerySlimSwitch :$result")



                    mediatorLiveData?.value = result

                }
            }

            mediatorLiveData?.addSource(mSwitchResultLiveData) {

                LogUtils.i(tag, "gallerySlimSwitch liveData: $it")


                // Overrides the incoming result's support flag so it follows the current SWITCH
                // value.
                it.isSupport = isSupportSwitch(AppContextHolder.get())

                mediatorLiveData?.value = it

            }
        }

        // Non-null here because it is assigned above on the first call.
        return mediatorLiveData!!
    }

    override fun setSwitchLogic(context: Context, action: Boolean, switchParam: SwitchParam?) {
        // Both action and switchParam are ignored, so turning the switch on or off makes the same
        // call.
        CloudInitializer.initSwitch(context, "album", "slimming")
    }

    override fun quickNotifyLiveDataBySetSwitch(
        context: Context, keepStale: Boolean,
        switchParam: SwitchParam?, state: Int
    ) {
        // LiveData.setValue must run on the main thread.
        ThreadUtils.runOnMainThread {
            notifySwitchSetResult(context, state, keepStale, switchParam)
        }
    }

    private fun notifySwitchSetResult(
        context: Context, state: Int,
        keepStale: Boolean, switchParam: SwitchParam?
    ) {
        val result: SwitchResult =
            createSwitchResultToLiveData(context)
        result.isFromSwitch = true
        result.isSupport = isSupportSwitch(context)
        result.state = state
        // The enabled flag carries keepStale.
        result.enabled = keepStale
        if (switchParam is SwitchRequest) {
            // Falls back to an empty action when the request has none.
            result.action = switchParam.getSwitchAction()?.action ?: ""
        }

        mSwitchResultLiveData.value = result

        LogUtils.i(tag, "quickNotifyLiveDataBySetSwitch isSupport ${result.isSupport}")
    }

}
