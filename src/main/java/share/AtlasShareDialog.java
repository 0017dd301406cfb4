package share;

import android.app.Activity;

import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;

import utils.AtlasShareLauncher;

/** Invites people to an album: opens the album's invitations, where the owner adds invitees. */
public class AtlasShareDialog {
    private final Activity activity;

    public AtlasShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(AtlasRes atlas, String pageId, String source) {
        AtlasShareLauncher.launch(activity, atlas, 1);
    }
}
