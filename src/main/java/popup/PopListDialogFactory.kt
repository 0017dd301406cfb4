package popup

import android.content.Context
import com.garberex.appcompat.poplist.COUIPopupListWindow

/**
 * Makes the popup list that a screen's more menu shows.
 */
object PopListDialogFactory {
    @JvmStatic
    fun create(context: Context): COUIPopupListWindow = COUIPopupListWindow(context)
}
