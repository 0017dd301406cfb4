/*
 * Each function builds one fresh TrackEvent under the message_manager category, and every event
 * except pageExposure carries the caller's title as its title param.
 */
package events

import cloud.evlato.TrackEvent

/** Tracking events of the message manager page. */
object ManagerEvents {
    private const val CATEGORY = "message_manager"

    /**
     * Has no params and only marks that the page was shown.
     */
    fun pageExposure(): TrackEvent = TrackEvent.Builder(CATEGORY, "page_exposure").build()

    /** current is "open" or "close"; title is the switch's title. */
    fun switchClick(current: String, title: String): TrackEvent =
        TrackEvent.Builder(CATEGORY, "switch_click").putParam("status", current).putParam("title", title).build()

    fun openTipExposure(title: String): TrackEvent =
        TrackEvent.Builder(CATEGORY, "open_tip_exposure").putParam("title", title).build()

    fun openTipClick(title: String): TrackEvent =
        TrackEvent.Builder(CATEGORY, "open_tip_click").putParam("title", title).build()

    fun closeDialogExposure(title: String): TrackEvent =
        TrackEvent.Builder(CATEGORY, "close_dialog_exposure").putParam("title", title).build()
}
