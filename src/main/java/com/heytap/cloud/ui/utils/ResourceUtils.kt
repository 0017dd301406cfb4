/*
 * Reads resources through the application context that AppContextHolder holds, so callers need no
 * Context of their own; several members are aliases with identical bodies. getAlphaColor replaces
 * the top byte of a colour: alpha 0.5 gives 127.5, rounded to 128, so 0xFF336699 becomes
 * 0x80336699; alpha outside 0..1 is clamped first.
 */
package com.heytap.cloud.ui.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.support.AppContextHolder
import kotlin.math.roundToInt

/** Strings, plurals, colours and sizes from the application's resources. */
object ResourceUtils {

    /**
     * Fetched anew on each lookup rather than cached here.
     */
    private fun context(): Context = AppContextHolder.requireAppContext()

    @JvmStatic
    fun getResources(): Resources = context().resources

    @JvmStatic
    fun getString(resId: Int): String = context().getString(resId)

    @JvmStatic
    fun getString(resId: Int, vararg args: Any?): String = context().getString(resId, *args)

    @JvmStatic
    fun getStringRes(resId: Int): String = context().getString(resId)

    @JvmStatic
    fun formatString(resId: Int, vararg args: Any?): String = context().getString(resId, *args)

    @JvmStatic
    fun getFormattedString(resId: Int, vararg args: Any?): String = context().getString(resId, *args)

    @JvmStatic
    fun getQuantityString(resId: Int, quantity: Int, vararg args: Any?): String =
        context().resources.getQuantityString(resId, quantity, *args)

    @JvmStatic
    fun getColor(resId: Int): Int = ContextCompat.getColor(context(), resId)

    /** The colour with its alpha set to the given fraction (0..1). */
    @JvmStatic
    fun getAlphaColor(alpha: Float, color: Int): Int =
        ((alpha.coerceIn(0f, 1f) * 255).roundToInt() shl 24) or (color and 0x00FFFFFF)

    /**
     * A null context falls back to the application context; getDimensionSize below performs the
     * same lookup.
     */
    @JvmStatic
    fun getDimensionPixelSize(context: Context?, resId: Int): Int =
        (context ?: context()).resources.getDimensionPixelSize(resId)

    @JvmStatic
    fun getDimensionSize(context: Context?, resId: Int): Int =
        (context ?: context()).resources.getDimensionPixelSize(resId)

    /**
     * Uses the system display metrics rather than the application context: at density 2.75, 10dp
     * is 27.5 and rounds to 28.
     */
    @JvmStatic
    fun dp2px(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).roundToInt()

    @JvmStatic
    fun dpToPx(dp: Float): Int = dp2px(dp)
}
