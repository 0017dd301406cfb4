/*
 * Converts an Int to uppercase hexadecimal, where a negative value gives its two's-complement
 * form, so -1 gives FFFFFFFF.
 */
package util.hex

import java.util.Locale

fun toUpperHex(value: Int): String {
    return Integer.toHexString(value).uppercase(Locale.ROOT)
}
