package utils;

import android.app.Activity;

import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;

import cloud.fendarel.CloudRouter;

/** Opens an album's members page on the given tab (0 the members, 1 the invitations). */
public final class AtlasShareLauncher {
    private AtlasShareLauncher() {
    }

    public static void launch(Activity activity, AtlasRes atlas, int page) {
        CloudRouter.getInstance().route("/atlas/AtlasMemberActivity")
                .withSerializable("extra_data", atlas)
                .withInt("extra_page", page)
                .navigateWith(activity);
    }
}
