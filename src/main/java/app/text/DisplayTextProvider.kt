/*
 * Supplies text to show, built with the given Android Context.
 */
package app.text

import android.content.Context

interface DisplayTextProvider {
    fun describe(context: Context): CharSequence
}
