/*
 * Holds fixed byte sequences for image format checks; only mpfHeader can be read from outside,
 * through getMpfHeader.
 */
package imagesignature

/**
 * 图片格式相关的字节签名
 */
object ImageSignatures {
    /**
     * Four bytes, which ImageSignatureDetector matches only at offset 0.
     */
    private val mpfHeader = byteArrayOf(
        0x4D.toByte(),
        0x50.toByte(),
        0x46.toByte(),
        0x00.toByte()
    )
    private val tiffLittleEndianHeader = byteArrayOf(
        0x49.toByte(),
        0x49.toByte(),
        0x2A.toByte(),
        0x00.toByte()
    )
    private val tiffBigEndianHeader = byteArrayOf(
        0x4D.toByte(),
        0x4D.toByte(),
        0x00.toByte(),
        0x2A.toByte()
    )
    private val vendorMarker1 = byteArrayOf(0xB0.toByte(), 0x00.toByte())
    private val vendorMarker2 = byteArrayOf(0xB0.toByte(), 0x01.toByte())
    private val vendorMarker3 = byteArrayOf(0xB0.toByte(), 0x02.toByte())
    private val vendorMarker4 = byteArrayOf(0xB0.toByte(), 0x03.toByte())
    private val vendorMarker5 = byteArrayOf(0xB0.toByte(), 0x04.toByte())
    private val tailMarker = byteArrayOf(0x00.toByte(), 0x03.toByte(), 0x00.toByte())
    private val zeroPadding = byteArrayOf(0x00.toByte(), 0x00.toByte(), 0x00.toByte())

    /**
     * Returns the stored array itself, not a copy, so ImageSignatureDetector compares against it
     * and no caller should write into it.
     */
    fun getMpfHeader(): ByteArray { return mpfHeader }
}
