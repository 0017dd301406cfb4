package atlasutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cloud.fendarel.CloudRouter;

/** Hands what another app shared (the intent's extras) to an album's page, which adds it to the album. */
public final class ShareUtils {
    private ShareUtils() {
    }

    public static void share(Activity activity, String atlasId, Intent data) {
        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras() != null ? new Bundle(data.getExtras()) : new Bundle();
        extras.putString("atlasId", atlasId);
        CloudRouter.getInstance().route("/atlas/AtlasInfoImageListActivity").withBundle(extras).navigateWith(activity);
    }
}
