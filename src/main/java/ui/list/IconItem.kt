/*
 * Offers an icon either as a nullable Drawable or as a resource id.
 */
package ui.list

import android.graphics.drawable.Drawable

interface IconItem {

    val icon: Drawable?

    val iconRes: Int
}
