package com.cloud.base.commonsdk.atlas.agent

import app.support.AppContextHolder
import com.cloud.base.commonsdk.atlas.AtlasSyncHelper
import de.AtlasConstants

class SyncShareManager {
    companion object {
        /**
         * Created on first access only; Kotlin lazy synchronizes initialization by default.
         */
        private val instance: Lazy<SyncShareManager> = lazy {
            SyncShareManager()
        }

        fun getInstance(): SyncShareManager = instance.value
    }

    /** Asks for a full sync of the shared albums (refused while their switch is off). */
    fun start(): Boolean =
        AtlasSyncHelper.startSync(AppContextHolder.getContext(), "atlas", AtlasConstants.ACTION_FULL_SYNC_WRAPPER)

    /** Asks the sync to send what was added on this phone and has not reached the album server (refused while the switch is off). */
    fun uploadDirtyData(): Boolean = start()

    /** Withdraws the shared albums' pending sync request. */
    fun pause() = AtlasSyncHelper.stopSync(AppContextHolder.getContext(), "atlas")
}
