/*
 * Wraps a BannerListener: page-selected and item-shown events go straight to the delegate, while
 * item-changed events pass through a per-position cache of the last forwarded value, so repeats
 * are dropped. With a null delegate, every event is swallowed.
 */
package com.heytap.cloud.homepage.banner

class BannerEventDeduper(private var delegate: BannerListener?) : BannerListener {
    /**
     * Keyed by banner position and written only by onItemChanged; a forwarded null value is stored
     * as an empty string.
     */
    private val lastValues = HashMap<Int, String>()

    override fun onPageSelected(position: Int, pageCount: Int) {
        delegate?.onPageSelected(position, pageCount)
    }

    override fun onItemShown(position: Int, value: String?, trackId: String?) {
        delegate?.onItemShown(position, value, trackId)
    }

    // Forwards only when the value for this position differs from the last one seen
    override fun onItemChanged(position: Int, value: String?, trackId: String?) {
        val last = lastValues[position]
        if (last == null || last != value) {
            lastValues[position] = value ?: ""
            delegate?.onItemChanged(position, value, trackId)
        }
    }

    /**
     * Call this when banner content is replaced, or a position whose new value matches the cached
     * one will go unreported.
     */
    fun clearCache() {
        lastValues.clear()
    }

    companion object
}
