package atlas;

import android.content.Context;
import android.os.Bundle;

import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;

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

    /** The members page of an album, on the given tab (0 the members, 1 the invitations). */
    public static void navigate(Context context, AtlasRes atlas, int page) {
        CloudRouter.getInstance().route("/atlas/AtlasMemberActivity")
                .withSerializable("extra_data", atlas)
                .withInt("extra_page", page)
                .navigateWith(context);
    }
}
