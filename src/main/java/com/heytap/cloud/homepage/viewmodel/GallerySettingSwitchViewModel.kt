/*
 * Holds the gallery's sync, backup-file and slimming switch states as LiveData for a settings
 * screen. Each refresh call reads one switch from SwitchManager on a background thread and posts
 * its state. Each set call writes one switch there, using a private callback that posts the result
 * and then forwards it to the caller's listener. Closing sync through this model also closes
 * backup-file and slimming. All updates use postValue because this work runs off the main thread.
 */
package com.heytap.cloud.homepage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import utils.CloudLog
import com.heytap.cloud.switchmodule.bean.SwitchResult
import peldavan.SwitchManager
import peldavan.SwitchResultListener
import app.settings.SwitchStateConstants
import thread.ThreadUtils

class GallerySettingSwitchViewModel : ViewModel() {
    /**
     * A null value means the switch could not be read or the last write failed.
     */
    private val mutableSyncSwitch = MutableLiveData<Int?>()
    /**
     * Observers get a read-only view of the same data; only this class and its nested callbacks
     * post to it.
     */
    val syncSwitch: LiveData<Int?> = mutableSyncSwitch

    private val mutableBackupFile = MutableLiveData<Int?>()
    val backupFile: LiveData<Int?> = mutableBackupFile

    private val mutableSlimming = MutableLiveData<Int?>()
    val slimming: LiveData<Int?> = mutableSlimming

    /**
     * Each refresh reads the switch anew, and no value is cached beyond what the LiveData holds.
     */
    fun refreshBackupFile() {
        ThreadUtils.runInBackground {
            queryBackupFileSwitch(this)
        }
    }

    fun refreshSlimming() {
        ThreadUtils.runInBackground {
            querySlimmingSwitch(this)
        }
    }

    fun refreshSyncSwitch() {
        ThreadUtils.runInBackground {
            querySyncSwitch(this)
        }
    }

    /**
     * The set methods return at once. The outcome reaches the LiveData, and then the optional
     * listener, through SwitchManager's callback.
     */
    fun setBackupFile(state: Int, listener: SwitchResultListener?) {
        ThreadUtils.runInBackground { updateBackupFileSwitch(state, this, listener) }
    }

    fun setSlimming(state: Int, listener: SwitchResultListener?) {
        ThreadUtils.runInBackground {
            updateSlimmingSwitch(state, this, listener)
        }
    }

    fun setSyncSwitch(state: Int, listener: SwitchResultListener?) {
        ThreadUtils.runInBackground {
            updateSyncSwitch(state, this, listener)
        }
    }

    /**
     * On failure the LiveData gets null instead of keeping the old value, and a success with no
     * peldaVan posts nothing. In every case the listener is called once, after any post.
     */
    private class BackupFileSwitchCallback(
        private val viewModel: GallerySettingSwitchViewModel,
        private val listener: SwitchResultListener?,
    ) : SwitchResultListener {
        override fun onResult(featureName: String, switchResult: SwitchResult) {
            CloudLog.warn("GallerySettingSwitchViewModel", "setSwitchResult: $switchResult")
            if (!switchResult.isSuccess) {
                viewModel.mutableBackupFile.postValue(null)
                listener?.onResult(featureName, switchResult)
                return
            }
            switchResult.peldaVan?.let {
                viewModel.mutableBackupFile.postValue(it.state)
            }

            listener?.onResult(featureName, switchResult)
        }
    }

    /**
     * Follows the same flow as BackupFileSwitchCallback, but for the slimming LiveData.
     */
    private class SlimmingSwitchCallback(
            private val viewModel: GallerySettingSwitchViewModel,
            private val listener: SwitchResultListener?,
    ) : SwitchResultListener {
        override fun onResult(featureName: String, switchResult: SwitchResult) {
            CloudLog.warn("GallerySettingSwitchViewModel", "setSwitchResult: $switchResult")
            if (!switchResult.isSuccess) {
                viewModel.mutableSlimming.postValue(null)
                listener?.onResult(featureName, switchResult)
                return
            }
            switchResult.peldaVan?.let {
                viewModel.mutableSlimming.postValue(it.state)
            }

            listener?.onResult(featureName, switchResult)
        }
    }

    private class SyncSwitchCallback(
        private val viewModel: GallerySettingSwitchViewModel,
        private val listener: SwitchResultListener?,
    ) : SwitchResultListener {
        override fun onResult(featureName: String, switchResult: SwitchResult) {
            CloudLog.warn(
                "GallerySettingSwitchViewModel",
                "setSyncSwitch, switch id: $featureName, setSwitchResult: $switchResult"
            )
            // Unlike the other callbacks, a success without a peldaVan counts as a failure here
            // and posts null.
            if (!switchResult.isSuccess || switchResult.peldaVan == null) {
                viewModel.mutableSyncSwitch.postValue(null)
                listener?.onResult(featureName, switchResult)
                return
            }

            // Closing the sync switch also closes backup and slimming
            switchResult.peldaVan?.takeIf { it.state == SwitchStateConstants.stateClose }?.let {
                // These cascade writes use their own callbacks with no listener, so the caller
                // hears only about the sync switch. backupFile and slimming update when the
                // cascade writes finish.
                viewModel.setBackupFile(SwitchStateConstants.stateClose, null)
                viewModel.setSlimming(SwitchStateConstants.stateClose, null)
            }

            switchResult.peldaVan?.let {
                // The sync state is posted after the cascades are scheduled, so it may reach
                // observers before backup and slimming change.
                viewModel.mutableSyncSwitch.postValue(it.state)
            }

            listener?.onResult(featureName, switchResult)
        }
    }

    /**
     * The helpers take the view model as an argument and are called only from the background tasks
     * started by the public methods.
     */
    companion object {
        private fun queryBackupFileSwitch(viewModel: GallerySettingSwitchViewModel) {
            val switchResult =
                SwitchManager.getInstance().getPeldaVan("album_key_gallery_backup_file")
            CloudLog.warn("GallerySettingSwitchViewModel", "getSwitchResult: $switchResult")
            // A null read posts null, the same as a failed write.
            viewModel.mutableBackupFile.postValue(switchResult?.state)
        }

        private fun querySlimmingSwitch(viewModel: GallerySettingSwitchViewModel) {
            val switchResult =
                SwitchManager.getInstance().getPeldaVan("album_key_gallery_slimming")
            CloudLog.warn("GallerySettingSwitchViewModel", "getSwitchResult: $switchResult")
            viewModel.mutableSlimming.postValue(switchResult?.state)
        }

        private fun querySyncSwitch(viewModel: GallerySettingSwitchViewModel) {
            // This is the same key that OpenSwitchVerifyUtils puts in its batch, so changes made
            // there show up here on the next refresh.
            val switchResult = SwitchManager.getInstance().getPeldaVan("cloud_dalvetec_switch_fa2c3dc1d4ae1974")
            CloudLog.warn("GallerySettingSwitchViewModel", "loadSyncSwitch, switchResult: $switchResult")
            viewModel.mutableSyncSwitch.postValue(switchResult?.state)
        }

        private fun updateBackupFileSwitch(
            state: Int,
            viewModel: GallerySettingSwitchViewModel,
            listener: SwitchResultListener?
        ) {
            SwitchManager.getInstance().setSwitch(
                "album_key_gallery_backup_file",
                state, true, BackupFileSwitchCallback(viewModel, listener)
            )
        }

        private fun updateSlimmingSwitch(
            state: Int,
            viewModel: GallerySettingSwitchViewModel,
            listener: SwitchResultListener?
        ) {
            SwitchManager.getInstance().setSwitch(
                    "album_key_gallery_slimming",
                    state, true, SlimmingSwitchCallback(viewModel, listener)
            )
        }

        private fun updateSyncSwitch(
            state: Int,
            viewModel: GallerySettingSwitchViewModel,
            listener: SwitchResultListener?
        ) {
            SwitchManager.getInstance().setSwitch(
                    "cloud_dalvetec_switch_fa2c3dc1d4ae1974",
                    state, true, SyncSwitchCallback(viewModel, listener)
            )
        }
    }
}
