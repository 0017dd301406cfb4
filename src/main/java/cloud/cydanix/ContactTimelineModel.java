/*
 * Wraps the contact timeline service calls: listing backup points, a call that goes to
 * recoverTimeline, and one that goes to deleteTimeline. Every request is built from the current
 * account token plus a gid string, empty for listing. getBackPoints and deleteContact run
 * executeAndTrack on the calling thread. deleteContactRecordLive instead runs it on
 * ThreadUtils.execute and posts the success flag to a LiveData.
 */
package cloud.cydanix;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cloud.module.contact.api.bean.CloudContactBackPoint;
import com.cloud.module.contact.api.bean.CloudHomePageContactRequest;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import account.manager.CloudAccountManager;

import app.netrequest.RequestExecutor;

import contact.ContactTimelineApi;

import retrofit2.Call;

import utils.CloudLog;
import thread.ThreadUtils;

import java.util.List;

public class ContactTimelineModel {
    @WorkerThread
    @NonNull
    private static Call<CloudAppBaseResponse<List<CloudContactBackPoint>>> requestBackPoints() {
        // The token is fetched fresh for each request, and the listing request passes an empty gid
        // string.
        String token = CloudAccountManager.getInstance().getToken2();
        CloudHomePageContactRequest request = new CloudHomePageContactRequest(token,"");
        return RequestExecutor.createDefaultService(ContactTimelineApi.class).listTimeline(request);
    }

    /**
     * Despite its name, this builds a recoverTimeline call, not deleteTimeline.
     */
    private static Call<CloudAppBaseResponse<Void>> requestDeleteContact(String gids) {
        String token = CloudAccountManager.getInstance().getToken2();
        CloudHomePageContactRequest request = new CloudHomePageContactRequest(token,gids);
        return RequestExecutor.createDefaultService(ContactTimelineApi.class).recoverTimeline(request);
    }

    private static Call<CloudAppBaseResponse<Void>> requestDeleteContactRecord(String gids) {
        String token = CloudAccountManager.getInstance().getToken2();
        CloudHomePageContactRequest request = new CloudHomePageContactRequest(token,gids);
        return RequestExecutor.createDefaultService(ContactTimelineApi.class).deleteTimeline(request);
    }

    /**
     * Returns at once with an empty LiveData. The value arrives later via postValue, so observers
     * see nothing until the background request finishes.
     */
    public static LiveData<Boolean> deleteContactRecordLive(Context context, String gid) {
        final MutableLiveData<Boolean> isDeleted = new MutableLiveData<>();
        ThreadUtils.execute(() -> deleteContactRecordAsync(gid,isDeleted));
        return isDeleted;
    }

    private static void deleteContactRecordAsync(String gid,
                                         MutableLiveData<Boolean> isDeleted) {
        CloudLog.debug("ContactTimeLineModel", "deleteContactRecord start, params = gid:" + gid);
        CloudAppBaseResponse<Void> response = RequestExecutor.executeAndTrack(requestDeleteContactRecord(gid));
        // postValue is used because this runs on the ThreadUtils worker, not the main thread.
        isDeleted.postValue(response.isSucceed());
    }

    @NonNull
    public static CloudAppBaseResponse<List<CloudContactBackPoint>> getBackPoints() {
        // The request runs on the caller's thread, so callers must not be on the main thread.
        return RequestExecutor.executeAndTrack(requestBackPoints());
    }

    public static CloudAppBaseResponse<Void> deleteContact(String gid) {
        return RequestExecutor.executeAndTrack(requestDeleteContact(gid));
    }
}
