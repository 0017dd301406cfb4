package uikit

import android.content.Context
import kotlin.math.roundToInt

/** Converts density-independent pixels to pixels with this context's display density. */
fun Context.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()
