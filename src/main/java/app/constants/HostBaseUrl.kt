/*
 * Builds the http base URL once, when the object is first accessed, by decoding segmentSix as
 * UTF-8 and appending .com.
 */
package app.constants

internal object HostBaseUrl {
    val baseUrl: String =
        "http://${RegionHostUtils.decodeBytes(ByteSegments.segmentSix)}.com"
}
