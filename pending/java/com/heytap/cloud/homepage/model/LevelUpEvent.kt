/*
 * Click event data for a storage level-up, reporting event type 1.
 */
package com.heytap.cloud.homepage.model

data class LevelUpEvent(var levelUpItem: StorageLevelUpItem?) : ClickEventData() {
    override fun getEventType(): Int {
        return 1
    }
}
