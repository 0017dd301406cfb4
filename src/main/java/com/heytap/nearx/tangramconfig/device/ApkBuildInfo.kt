package com.heytap.nearx.tangramconfig.device

/**
 * Build facts of the app that the config requests carry.
 */
class ApkBuildInfo(val channel: String, val buildNo: String, val flavor: String)
