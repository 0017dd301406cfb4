/*
 * Holds the app-wide tracking configuration received from the cloud. Each assignment of the main
 * config is forced into bounds read from b_2.a, while the flexible config is stored as given.
 * Assigning a list of area hosts fills bizHost and techHost by tag. Two lookup maps, for event
 * rules and blacklisted events, can only be replaced through their list setters, which key each
 * entry by event type and event id.
 */
package track.remoteconfig

import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.oplus.nearx.track.internal.common.b_2
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.s_2
import java.util.concurrent.ConcurrentHashMap

class AppGlobalCloudConfig() {

    companion object {
    }

    var appConfig =
        AppConfigEntity()

        set(value) {
            // clampAppConfig changes the incoming entity in place and returns that same object, so
            // the caller's instance also ends up holding the clamped values.
            val config = clampAppConfig(value)
            field = config
        }

    var appConfigFlexible = AppConfigFlexibleEntity()

    //domain
    var bizHost: String = ""
    var techHost: String = ""
    var areaHosts = listOf<AreaHostEntity>()
        set(value) {
            field = value
            // Entries are applied in order, so when two share a tag the later host wins. Any other
            // tag is only logged, and a tag missing from the list leaves its host field at its
            // previous value instead of clearing it.
            value.forEach {
                when (it.tag) {
                    "BIZ" -> bizHost = it.host
                    "TECH" -> techHost = it.host
                    else -> s_2.e().d("AppGlobalCloudConfig", "globalDomain tag not in [BIZ,TECH]")
                }
            }
        }

    //Event
    var eventRuleMap: Map<String, EventRuleEntity> = emptyMap()
        /**
         * Only setEventRuleList replaces this map.
         */
        private set
    var eventBlackMap: Map<String, EventBlackEntity> = emptyMap()
        private set

    /**
     * Each bounded field is checked against its upper limit first and then its lower one, so the
     * lower limit wins if the two ever cross. Example: with limits 100 and 10, a count of 150
     * becomes 100 and a count of 5 becomes 10.
     */
    private fun clampAppConfig(appConfig: AppConfigEntity): AppConfigEntity {

        val appTrackConfig = b_2.a
        if (appConfig.uploadIntervalCount > appTrackConfig.u()) {
            appConfig.uploadIntervalCount = appTrackConfig.u()
        }

        if (appConfig.uploadIntervalCount < appTrackConfig.v()) {
            appConfig.uploadIntervalCount = appTrackConfig.v()
        }
        // Upload interval time has no upper limit. A zero or negative value is replaced by 300000
        // without being compared with x(), while a positive value below x() is raised to it.
        if (appConfig.uploadIntervalTime <= 0) {
            appConfig.uploadIntervalTime = 300000L
        } else if (appConfig.uploadIntervalTime < appTrackConfig.x()) {
            appConfig.uploadIntervalTime = appTrackConfig.x()
        }
        // hashTimeFrom and hashTimeUntil are clamped independently to the same range from r() to
        // q().
        if (appConfig.hashTimeFrom > appTrackConfig.q()) {
            appConfig.hashTimeFrom = appTrackConfig.q()
        }
        if (appConfig.hashTimeFrom < appTrackConfig.r()) {
            appConfig.hashTimeFrom = appTrackConfig.r()
        }
        if (appConfig.hashTimeUntil > appTrackConfig.q()) {
            appConfig.hashTimeUntil = appTrackConfig.q()
        }
        if (appConfig.hashTimeUntil < appTrackConfig.r()) {
            appConfig.hashTimeUntil = appTrackConfig.r()
        }

        if (appConfig.hashUploadIntervalCount > appTrackConfig.n()) {
            appConfig.hashUploadIntervalCount = appTrackConfig.n()
        }
        if (appConfig.hashUploadIntervalCount < appTrackConfig.o()) {
            appConfig.hashUploadIntervalCount = appTrackConfig.o()
        }

        if (appConfig.balanceIntervalTime > appTrackConfig.f()) {
            appConfig.balanceIntervalTime = appTrackConfig.f()
        }
        if (appConfig.balanceIntervalTime < appTrackConfig.g()) {
            appConfig.balanceIntervalTime = appTrackConfig.g()
        }
        if (appConfig.balanceFlushIntervalTime > appTrackConfig.b()) {
            appConfig.balanceFlushIntervalTime = appTrackConfig.b()
        }

        if (appConfig.balanceFlushIntervalTime < appTrackConfig.c()) {
            appConfig.balanceFlushIntervalTime = appTrackConfig.c()
        }

        return appConfig
    }

    fun setEventBlackList(blackEventList: List<EventBlackEntity>) {
        // An empty list returns early, so the previously stored map stays in place rather than
        // being emptied.
        if (blackEventList.isEmpty())
            return
        // The new map is filled completely before it is assigned, so readers see either the old
        // map or the finished new one.
        val tmpEventBlackMap = ConcurrentHashMap<String, EventBlackEntity>()
        for (item in blackEventList) {
            // Items sharing the same eventType_eventId key overwrite each other, and the last one
            // in the list is kept.
            tmpEventBlackMap["${item.eventType}_${item.eventId}"] = item
        }
        eventBlackMap = tmpEventBlackMap
    }

    fun setEventRuleList(eventRuleList: List<EventRuleEntity>) {
        // Same empty-list and keying rules as setEventBlackList.
        if (eventRuleList.isEmpty())
            return
        val tmpEventRuleMap = ConcurrentHashMap<String, EventRuleEntity>()
        for (item in eventRuleList) {
            tmpEventRuleMap["${item.eventType}_${item.eventId}"] = item
        }
        eventRuleMap = tmpEventRuleMap
    }
}
