/*
 * Converts dimensions to pixels and reads the screen size in dp, always from the GlobalContext
 * application context rather than a caller's context. Those dp sizes feed the large-screen test.
 */
package com.heytap.cloud.ui.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import androidx.annotation.DimenRes
import app.context.GlobalContext
import com.garberex.appcompat.grid.COUIResponsiveUtils

@SuppressLint("PrivateResource")
object DimensionUtils {
  @JvmStatic
  fun applyDimension(unit: Int, value: Int): Int {
    // toInt truncates the result, so 3 dp at density 1.5 gives 4 pixels (4.5 cut down).
    return TypedValue.applyDimension(
      unit,
      value.toFloat(),
      GlobalContext.get().resources.displayMetrics
    ).toInt()
  }

  @JvmStatic
  fun dpToPx(value: Int): Int {
    return applyDimension(TypedValue.COMPLEX_UNIT_DIP, value)
  }

  @JvmStatic
  fun getDimenPixelOffset(@DimenRes id: Int): Int {
    return GlobalContext.get().resources.getDimensionPixelOffset(id)
  }

  fun getScreenWidthDp(): Int {
    return GlobalContext.get().resources.configuration.screenWidthDp
  }

  fun getScreenHeightDp(): Int {
    return GlobalContext.get().resources.configuration.screenHeightDp
  }

  fun isLargeScreen(context: Context): Boolean {
    // True for a large pad window or for any width the library does not class as small. Width and
    // height come from GlobalContext, and context is passed only to the first check.
    return COUIResponsiveUtils.isLargePadWindow(context, getScreenWidthDp(), getScreenHeightDp()) ||
      !COUIResponsiveUtils.isSmallScreenDp(getScreenWidthDp())
  }
}
