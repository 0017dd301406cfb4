/*
 * Gives CloudSyncService2 the names of system properties and features, not their values, so
 * callers still read each property themselves. Literal names come from getters, and dataKey values
 * are decoded once from hex on first read. regionProperty chooses its key by OS version.
 */
package app.platform.bridge

import app.device.compat.CloudSyncService2
import com.heytap.cloud.pure.util.PureDeviceUtil

/**
 * 系统属性常量桥接（区域/ROM 相关）。
 *
 * 对应：[CloudSyncService2]
 */
internal class RegionProperties : CloudSyncService2 {
    override val dataKeyC: String by lazy { PureDeviceUtil.decodeHexBase64("623342776279356d6157786c625746755957646c6369357464584e7059793577624746354c6e4e3163484276636e513d0a") }
    override val marketNameProp: String get() = "ro.vendor.oplus.market.name"
    override val regionPersistProp: String get() = "persist.sys.oplus.region"
    /**
     * When isOplusOs12_1 is true the pipeline region key is returned, otherwise the vendor
     * regionmark key. The check runs on every read instead of once.
     */
    override val regionProperty: String get() { return if (PureDeviceUtil.isOplusOs12_1()) "ro.oplus.pipeline.region" else "ro.vendor.oplus.regionmark" }
    override val dataKeyD: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d39755a58427364584d75625739696157786c63476876626d553d0a") }
    override val dataKeyH: String by lazy { PureDeviceUtil.decodeHexBase64("623342776279356d6157786c625746755957646c63693531626d7475623364755a6d6c735a53357562335175633356776347397964413d3d0a") }
    override val dataKeyI: String by lazy { PureDeviceUtil.decodeHexBase64("636d3875623342776279357459584a725a585175626d46745a513d3d0a") }
    override val dataKeyJ: String by lazy { PureDeviceUtil.decodeHexBase64("623342776279357a5a57786d63484a766447566a6443357a6458427762334a300a") }
    override val videoDrmFeature: String get() = "oplus.software.video.drm_support"
    override val dataKeyK: String by lazy { PureDeviceUtil.decodeHexBase64("5932397362334a766379356a6232526c596d39766179356a624739315a46397a6557356a4c6d5270633246696247553d0a") }
    override val oplusRomVersionProp: String get() = "ro.build.version.oplusrom"
}
