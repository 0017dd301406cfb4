/*
 * Holds one shared interpolator and a fixed map from page identifier strings to integer categories
 * 0 through 5, where several pages share a category. Looking up an id that is not listed returns
 * null.
 */
package app.transition

import com.garberex.appcompat.animation.COUIMoveEaseInterpolator

internal object BootPageRegistry {

    /** Shared interpolator instance. */
    val interpolator: COUIMoveEaseInterpolator = COUIMoveEaseInterpolator()

    /** Page identifier -> page category. */
    val pageCategories: Map<String, Int> = mapOf(
        "guide" to 0,
        "language" to 1,
        "tips" to 1,
        "permission" to 2,
        "recommend" to 2,
        "quicksetup" to 2,
        "inspirationtheme" to 2,
        "sims" to 3,
        "wlan" to 3,
        "findphone" to 3,
        "account" to 4,
        "cloudservice" to 4,
        "lock" to 4,
        "wallet" to 5,
        "speechassist" to 5,
        "appmarket" to 5,
        "cota" to 5,
        "gesture" to 5,
        "shortcut" to 5,
        "colormode" to 5,
    )
}
