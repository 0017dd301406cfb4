/*
 * Holds a top notice's display and link data; order defaults to 0 when not given.
 */
package app.notice.model

import android.graphics.drawable.Drawable

data class TopNoticeEntity(
    val titleColor: Int,
    val iconDrawable: Drawable,
    val btnDesc: String?,
    val btnLinkUrl: String?,
    val linkType:String?,
    val title: CharSequence?,
    val trackId: String?,
    val order: Int = 0,
) {

}
