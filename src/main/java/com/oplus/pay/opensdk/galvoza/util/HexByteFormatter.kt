/*
 * Formats one byte as two lowercase hex digits, usable as a joinToString transform.
 */
package com.oplus.pay.opensdk.galvoza.util

internal object HexByteFormatter : Function1<Byte, CharSequence> {
    /**
     * Negative bytes print unsigned: -1 gives "ff".
     */
    override fun invoke(value: Byte): CharSequence =
        "%02x".format(value) // 转换为两位十六进制字符串
}
