package display

import android.content.Context
import kotlin.math.roundToInt

object DpUtil {
    /** Density-independent pixels to pixels on this screen. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
