/*
 * Keeps six byte arrays in a companion object. Only segmentThree and segmentSix are public, and
 * HostBaseUrl reads segmentSix. The values are typed as ByteArray rather than String, and
 * RegionHostUtils.decodeBytes turns them into text as UTF-8.
 */
package app.constants

class ByteSegments {
    companion object {
        // Text segments stored as UTF-8 bytes
        private val segmentOne = byteArrayOf(
            67, 111, 108, 111, 114, 79, 83
        )

        private val segmentTwo = byteArrayOf(
            79, 80, 80, 79
        )

        val segmentThree: ByteArray = byteArrayOf(
            111, 112, 112, 111
        )

        private val segmentFour = byteArrayOf(
            111, 110, 101, 112, 108, 117, 115
        )

        private val segmentFive = byteArrayOf(
            109, 111, 98, 105
        )

        // Decoded by HostBaseUrl into the base host name
        val segmentSix: ByteArray = byteArrayOf(
            115, 108, 98, 45, 97, 112, 105, 115, 110, 100, 45, 105, 110, 46, 104, 101, 121,
            116, 97, 112, 109, 111, 98, 105, 108, 101
        )
    }
}
