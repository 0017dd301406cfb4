package popup

import android.content.Context
import com.garberex.appcompat.poplist.g_2

/**
 * Makes the popup list that a screen's more menu shows.
 */
object PopListDialogFactory {
    @JvmStatic
    fun create(context: Context): g_2 = g_2(context)
}
