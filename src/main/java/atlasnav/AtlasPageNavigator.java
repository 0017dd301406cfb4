package atlasnav;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.heytap.cloud.atlas.viewmodel.AtlasMainViewModel;

import cloud.fendarel.CloudRouter;

/** Opens the page of the album an album screen holds. */
public final class AtlasPageNavigator {
    public static final int REQUEST_ATLAS = 100;

    private AtlasPageNavigator() {
    }

    /** The album page of the activity's chosen album, for a result the activity waits on. */
    public static void navigateToAtlas(FragmentActivity activity) {
        AtlasRes atlas = new ViewModelProvider(activity).get(AtlasMainViewModel.class).getAtlasRes();
        if (atlas == null) {
            return;
        }
        CloudRouter.getInstance().route("/atlas/AtlasInfoImageListActivity")
                .withString("atlasId", atlas.getAtlasId())
                .navigateForResult(activity, REQUEST_ATLAS);
    }
}
