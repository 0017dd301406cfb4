package recipient

import android.text.InputFilter
import android.text.Spanned

/**
 * Input of the invite page's recipient field: the separators typed in other forms (full-width comma, semicolons)
 * become the comma the field splits recipients on, and line breaks are dropped so the list stays one text.
 */
class RecipientInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val typed = source.subSequence(start, end)
        if (typed.none { it in SEPARATORS || it == '\n' || it == '\r' }) {
            return null
        }
        val out = StringBuilder()
        for (c in typed) {
            when {
                c in SEPARATORS -> out.append(',')
                c != '\n' && c != '\r' -> out.append(c)
            }
        }
        return out
    }

    private companion object {
        const val SEPARATORS = "，；;"
    }
}
