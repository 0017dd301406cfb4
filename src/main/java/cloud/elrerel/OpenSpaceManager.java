/*
 * Fetches the account's cloud space record over the network and derives a low-space flag from it.
 * getMySpace builds the SpaceApi client through RequestExecutor, picks the token-checking or the
 * plain endpoint, and returns the payload only on success. Any failure, including any Throwable
 * raised on the way, becomes null. getMySpaceJson and isSpaceNotEnough both build on it and
 * compare free space with the same threshold of 50, so for one response the two answers agree.
 */
package cloud.elrerel;

import androidx.annotation.WorkerThread;

import java.net.HttpURLConnection;

import account.manager.CloudAccountManager;
import utils.CloudLog;
import app.netrequest.RequestExecutor;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.open.space.MySpace;

public final class OpenSpaceManager {
    private static final String TAG = "CloudOpenSpaceManager";

    /**
     * Query space info
     *
     * @param isCheckToken whether the token checking request is used
     * @return MySpace instance, or null on failure
     */
    @WorkerThread
    public static MySpace getMySpace(boolean isCheckToken) {
        CloudLog.debug(TAG, "getMySpace call, isCheckToken = " + isCheckToken);
        try {
            SpaceApi spaceApi = RequestExecutor.createDefaultService(SpaceApi.class);
            // The two endpoints post to the same path and differ only in their retry annotations.
            CloudAppBaseResponse<MySpace> response = RequestExecutor.executeAndTrack(isCheckToken ? spaceApi.fetchMySpaceCheckToken() : spaceApi.fetchMySpace());
            CloudLog.debug(TAG, "getMySpace res:" + GsonUtil.toJson(response));
            // Non-null data is not enough on its own: a response whose status is not a success is
            // treated as a failure even if it carries data.
            if (response.data != null && response.isSucceed()) {
                return response.data;
            }
            // A 403 on the token-checking call is logged as an invalid token; the caller still
            // gets the same null as any other failure.
            if (isCheckToken && response.code == HttpURLConnection.HTTP_FORBIDDEN) {
                CloudLog.error(TAG, "getMySpace invalid token, code=" + response.code + ", msg=" + response.errmsg);
                return null;
            }
        } catch (Throwable e) {
            CloudLog.error(TAG, "getMySpace unexpected error = " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns null when the fetch fails. Otherwise it sets notEnough when free space is at or
     * below 50 before serializing, so 50 gives true and 51 gives false.
     */
    public static String getMySpaceJson(boolean isCheckToken) {
        MySpace mySpace = getMySpace(isCheckToken);
        if (null == mySpace) {
            return null;
        }
        mySpace.setNotEnough(mySpace.getFreeSpace() <= 50);
        return GsonUtil.toJson(mySpace);
    }

    /**
     * Returns false both when no account is logged in and when the fetch fails, so false does not
     * prove that space is sufficient.
     */
    public static boolean isSpaceNotEnough() {
        if (!CloudAccountManager.getInstance().isLogin2()) {
            CloudLog.error(TAG, "querySpaceNotEnough account not login");
            return false;
        }

        MySpace mySpace = getMySpace(false);
        if (mySpace == null) {
            return false;
        }
        CloudLog.debug(TAG, "querySpaceNotEnough free space: " + mySpace.getFreeSpace());
        return mySpace.getFreeSpace() <= 50;
    }
}
