/*
 * Supplies the broadcast action strings that the CloudTaskService contract asks for, keeping no
 * state beyond lazily cached values. Plain actions are literals returned from getters. Each
 * dataKey value is produced by passing a hex string through PureDeviceUtil.decodeHexBase64 on
 * first access and then reused. Callers only read properties, so no call order is needed, but the
 * first read of each dataKey pays the decode cost.
 */
package app.platform.bridge

import app.device.compat.CloudTaskService
import com.heytap.cloud.pure.util.PureDeviceUtil

/**
 * 广播/Action 常量桥接实现。
 *
 * 对应：[CloudTaskService]
 */
internal class ActionConstants : CloudTaskService {
    /**
     * The lazy delegate runs the decode once, on first read, and uses Kotlin's default
     * synchronized mode. Concurrent first reads from several threads therefore still decode only
     * once.
     */
    override val dataKeyA: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d3977634738755a6d6c755a47313563476876626d557554454656546b4e495256493d0a") }
    override val dataKeyB: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d7563323931626d52795a574e76636d526c6369357663475675513278766457525464326c305932673d0a") }
    override val dataKeyC: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d3977634738756258567a61574d7559574e306157397558325a70624756666347786865513d3d0a") }
    override val dataKeyD: String by lazy { PureDeviceUtil.decodeHexBase64("5932397362334a7663793570626e526c626e517559574e30615739754c6e5a705a58637563336c755931396b6158493d0a") }
    override val dataKeyE: String by lazy { PureDeviceUtil.decodeHexBase64("6233427762793570626e526c626e517559574e30615739754c6c42425130744252305666535535545645464d544639445430314e5356513d0a") }
    /**
     * A getter that returns a string literal hands back the same interned JVM string each time, so
     * these members need no lazy caching.
     */
    override val mediaScanAllAction: String get() = "oplus.intent.action.MEDIA_SCAN_ALL"
    override val fileDownloadAction: String get() = "action.oplus.file.download"
    override val fileUploadAction: String get() = "action.oplus.file.upload"
    override val dataKeyF: String by lazy { PureDeviceUtil.decodeHexBase64("5957356b636d39705a433570626e526c626e517559574e30615739754c6b39515545396655464a46566b6c46563139555345564e52513d3d0a") }
    override val deepSleepTrafficAction: String get() = "oplus.intent.action.DEEP_SLEEP_ESPECIAL_TRAFFIC_REQ"
    override val previewThemeAction: String get() = "com.oplus.themestore.action.PREVIEW_THEME"
    override val thermalLevelChangeAction: String get() = "oplus.intent.action.THERMAL_LEVEL_CHANGE"
    override val activateStatisticsAction: String get() = "oplus.intent.action.ACTIVATE_STATISTICS"
    override val clearMainActivityAction: String get() = "oplus.intent.action.CLEAR_MAIN_ACTIVITY"
    override val requestClearSpecAppAction: String get() = "oplus.intent.action.REQUEST_CLEAR_SPEC_APP"
}
