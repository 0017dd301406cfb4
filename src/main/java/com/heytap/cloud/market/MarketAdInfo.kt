/*
 * Immutable value grouping eight nullable ad fields, including ad content, tracking content and a
 * trace id.
 */
package com.heytap.cloud.market

data class MarketAdInfo (
    val adModule: String?,
    val adRef: String?,
    val adChannel: String?,
    val adId: Long?,
    val adPos: String?,
    val adContent: String?,
    val adTrackContent: String?,
    val traceId: String?,
)
