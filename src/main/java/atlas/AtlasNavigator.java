package atlas;

import android.content.Context;
import android.os.Bundle;

import cloud.fendarel.CloudRouter;

/** Opens the album pages by their routes. */
public final class AtlasNavigator {
    private AtlasNavigator() {
    }

    /** The photos of one album; extras, when given, go along. */
    public static void openAtlasDetail(Context context, String atlasId, Bundle extras) {
        CloudRouter.getInstance().route("/atlas/AtlasInfoImageListActivity")
                .withBundle(extras != null ? extras : new Bundle())
                .withString("atlasId", atlasId)
                .navigateWith(context);
    }
}
