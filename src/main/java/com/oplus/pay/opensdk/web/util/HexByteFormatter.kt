/*
 * Formats one byte as two lowercase hex digits; byte -1 gives ff.
 */
package com.oplus.pay.opensdk.web.util

private object HexByteFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): CharSequence {
        return String.format("%02x", byte)
    }
}
