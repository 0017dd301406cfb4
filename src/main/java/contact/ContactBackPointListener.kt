package contact

import android.view.View
import com.cloud.module.contact.api.bean.CloudContactBackPoint

/**
 * What a row of the contacts history asks of its screen: restoring its back point (the row's
 * button) and the more menu of a long press at (x, y) in the row.
 */
interface ContactBackPointListener {
    fun onRestore(backPoint: CloudContactBackPoint?)

    fun onMoreClick(view: View, x: Int, y: Int, gid: String?, backPoint: CloudContactBackPoint?)
}
