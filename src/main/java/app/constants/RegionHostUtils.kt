/*
 * Turns byte arrays into text as UTF-8 and maps region codes to the single base URL from
 * HostBaseUrl.
 */
package app.constants

import java.nio.charset.Charset
import java.util.Locale

object RegionHostUtils {
    @JvmStatic
    fun decodeBytes(bytes: ByteArray): String {
        return decodeUtf8(bytes)
    }

    private fun decodeUtf8(bytes: ByteArray): String {
        return String(
            bytes,
            Charset.forName("utf-8")
        )
    }

    @JvmStatic
    fun getHostForRegion(region: String): String {
        // Matching ignores case through uppercase(Locale.ROOT). For example, "th" becomes "TH" and
        // returns the base URL, while "US" falls to the else branch.
        return when (region.uppercase(Locale.ROOT)) {
            "ID", "IN", "MY", "PH", "TH", "TW", "VN" -> HostBaseUrl.baseUrl
            else -> "" // return empty string for regions not mapped
        }
    }

    @JvmStatic
    fun getRegionHosts(): List<String> {
        return listOf(HostBaseUrl.baseUrl)
    }
}
