package com.heytap.nearx.uikit.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object NearDrawableUtil {
    @JvmStatic
    fun getCompatDrawable(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)

    /** A mutable copy of the drawable tinted with the colour (null stays null). */
    @JvmStatic
    fun tintDrawable(drawable: Drawable?, color: Int): Drawable? {
        if (drawable == null) return null
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }
}
