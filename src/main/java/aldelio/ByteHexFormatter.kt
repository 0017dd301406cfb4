/*
 * Formats a number's low byte as two lowercase hex digits, e.g. 255 gives ff.
 */
package aldelio

class ByteHexFormatter : Function1<Number, String> {
    override fun invoke(number: Number): String {
        return String.format("%02x", number.toByte())
    }

    companion object {
        @JvmField
        val INSTANCE = ByteHexFormatter()
    }
}
