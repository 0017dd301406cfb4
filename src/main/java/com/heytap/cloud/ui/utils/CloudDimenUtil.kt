/*
 * Converts dimension values to pixels using the resources of the context from AppContextHolder. It
 * also reports changes to the bottom navigation-bar inset of a view.
 */
package com.heytap.cloud.ui.utils

import android.annotation.SuppressLint
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.annotation.DimenRes
import androidx.core.util.Consumer
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.support.AppContextHolder

@SuppressLint("PrivateResource")
object CloudDimenUtil {
    @JvmStatic
    fun applyDimension(unit: Int, value: Int): Int {
        // toInt truncates the result, so 3 dp at density 2.625 gives 7.875 and returns 7.
        return TypedValue.applyDimension(unit,
            value.toFloat(), AppContextHolder.getContext().getResources().getDisplayMetrics()
        ).toInt()
    }

    @JvmStatic
    fun dpToPx(dpValue: Int): Int {
        return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue)
    }
    
    @JvmStatic
    fun getDimenPixelOffset(@DimenRes resId: Int): Int {
        return AppContextHolder.getContext().resources.getDimensionPixelOffset(resId)
    }

    @JvmStatic
    fun getDimensionPixelSize(@DimenRes resId: Int): Int {
        // Unlike getDimenPixelOffset, which truncates, getDimensionPixelSize rounds the value and
        // gives at least 1px for a non-zero size.
        return AppContextHolder.getContext().resources.getDimensionPixelSize(resId)
    }

    @JvmStatic
    fun observeGestureBarHeight(target: View, consumer: Consumer<Int>) {
        // This replaces any inset listener already set on target.
        ViewCompat.setOnApplyWindowInsetsListener(target, object : OnApplyWindowInsetsListener {
            // Starting at -1 makes sure the first dispatch is reported, even when the height is 0.
            private var mOldGestureInsets = -1
            
            override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                // Ignoring visibility means the bar's height is reported even while the bar is
                // hidden.
                val height = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars()).bottom
                Log.d("CloudDimenUtil", "getGestureBarHeight = $height")
                // The consumer is called only when the height changes.
                if (mOldGestureInsets != height) {
                    mOldGestureInsets = height
                    consumer.accept(height)
                }
                // The insets are returned unconsumed, so child views still receive them.
                return insets
            }
        })
    }
}
