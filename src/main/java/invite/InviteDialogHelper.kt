package invite

import androidx.fragment.app.FragmentActivity
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes
import cloud.fendarel.CloudRouter

/**
 * Invites people into a shared album from a page that holds it: opens the invite page for the album, which
 * answers the opening page (result 2001 with the tab to show) once the invites are sent.
 */
class InviteDialogHelper(private val activity: FragmentActivity) {

    /** [fromEventId] is the click that asked for it; [pageId] the page it came from, reported by the invite page. */
    fun showInviteDialog(atlas: AtlasRes, fromEventId: String, pageId: String) {
        CloudRouter.getInstance().route("/atlas/AtlasMemberInviteActivity")
            .withSerializable("extra_data", atlas)
            .withBoolean("extra_is_for_result", true)
            .withString("extra_page_id", pageId)
            .navigateForResult(activity, REQUEST_INVITE)
    }

    companion object {
        private const val REQUEST_INVITE = 1001
    }
}
