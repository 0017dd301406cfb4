/*
 * Reads a dimension resource through the view's context and returns it as whole pixels.
 */
package app.card

import android.view.View

fun View.dimenPixels(resId: Int): Int {
    return resolveDimen(this, resId)
}

private fun resolveDimen(view: View, resId: Int): Int {
    return view.context.resources.getDimensionPixelSize(resId)
}
