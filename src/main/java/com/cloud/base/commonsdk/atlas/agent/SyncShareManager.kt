package com.cloud.base.commonsdk.atlas.agent

class SyncShareManager {
    companion object {
        /**
         * Created on first access only; Kotlin lazy synchronizes initialization by default.
         */
        private val instance: Lazy<SyncShareManager> = lazy {
            SyncShareManager()
        }
    }
}
