/*
 * Null-or-empty checks; isBlankOrNull also treats the literal "null" as empty, though not
 * whitespace.
 */
package app.util2

import android.text.TextUtils

object StringUtils {
    @JvmStatic
    fun isEmpty(s: String?): Boolean {
        return TextUtils.isEmpty(s)
    }

    @JvmStatic
    fun isBlankOrNull(s: String?): Boolean {
        return null == s || "" == s || "null" == s
    }
}
