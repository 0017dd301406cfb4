package space;

import com.heytap.cloud.homepage.net.GallerySpaceSyncRequest;
import com.heytap.cloud.homepage.net.GallerySpaceSyncResult;
import com.heytap.cloud.homepage.net.SpaceSyncType;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import app.netrequest.RequestExecutor;
import banner.api.BannerSpaceApi;
import utils.CloudLog;

/** Whether the cloud space is full and how long ago the last backup was, for the gallery's sync summary. */
public class SpaceSyncApi {
    private static final String TAG = "SpaceSyncApi";

    /** The server's answer, or null when it can't be had. Runs the request on the calling thread. */
    public GallerySpaceSyncResult sync(SpaceSyncType type) {
        try {
            CloudAppBaseResponse<GallerySpaceSyncResult> response = RequestExecutor.executeAndTrack(
                    RequestExecutor.createDefaultService(BannerSpaceApi.class)
                            .fetchSpaceAndLastBackupsTime(new GallerySpaceSyncRequest(type.getValue())));
            return response != null && response.isSucceed() ? response.data : null;
        } catch (Exception e) {
            CloudLog.error(TAG, "sync e=" + e);
            return null;
        }
    }
}
