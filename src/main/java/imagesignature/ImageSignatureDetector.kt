/*
 * Checks whether a byte array starts with the four bytes returned by
 * ImageSignatures.getMpfHeader().
 */
package imagesignature

import java.util.Arrays

object ImageSignatureDetector {
    fun matchesSignature(data: ByteArray): Boolean {
        if (data.size < 4) return false

        val header = ByteArray(4)
        System.arraycopy(data, 0, header, 0, 4)
        return Arrays.equals(header, ImageSignatures.getMpfHeader())
    }
}
