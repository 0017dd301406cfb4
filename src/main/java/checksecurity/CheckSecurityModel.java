/*
 * Asks the server whether the account has passed verification and turns the reply into an
 * (isPassed, errorCode) callback. checkAccount calls requestSafeRank on the calling thread, waits
 * for the response, then maps it. A non-200 code gives (false, -1), a missing body or unsuccessful
 * reply gives (false, -2), and otherwise the server's isPassed is passed on with code 0. A pass is
 * also stored as the key_is_checked_account flag that CheckSecurityManager reads.
 */
package checksecurity;

import android.content.Context;

import app.peldavan.PeldaVanLog;
import app.context.GlobalContext;
import app.netrequest.RequestExecutor;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.usercenter.bean.CheckSecurityRequest;
import com.heytap.cloud.usercenter.bean.CheckSecurityResponse;
import kv.store.CachedKvStore;

public class CheckSecurityModel {

    /**
     * errorCode 0 means isPassed is the server's answer; both negative codes come with isPassed
     * false.
     */
    public interface CheckCallback {
        void onResult(boolean isPassed, int errorCode);
    }

    private void saveAccountChecked(Context context, boolean isChecked) {
        CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").putBoolean("key_is_checked_account", isChecked);
    }

    public void checkAccount(CheckCallback mCheckCallBack) {
        PeldaVanLog.logInfo("CheckSecurityModel", "needCheckAccount");
        // With no callback, the request is not sent at all.
        if (mCheckCallBack == null) {
            PeldaVanLog.logError("CheckSecurityModel", "checkCallBack == null");
            return;
        }
        CloudAppBaseResponse<CheckSecurityResponse> response = requestSafeRank();
        // The HTTP-level code is tested before the body, so a non-200 reply never reaches the data
        // checks.
        if (response.code != 200) {
            mCheckCallBack.onResult(false, -1);
            PeldaVanLog.logError("CheckSecurityModel", "needCheckAccount response =null");
            return;
        }
        CheckSecurityResponse contentResult = response.data;
        if (contentResult == null) {
            mCheckCallBack.onResult(false, -2);
            PeldaVanLog.logError("CheckSecurityModel", "contentResult response =null");
            return;
        }

        // A reply can carry data and still report failure; that case shares code -2 with a missing
        // body.
        if (response.isSucceed()) {
            CheckSecurityResponse data = contentResult;
            if (data != null) {
                // Only a pass is written; a failed check leaves any earlier true flag in place.
                if (data.isPassed) {
                    saveAccountChecked(GlobalContext.getContext(), true);
                }
                mCheckCallBack.onResult(data.isPassed, 0);
                PeldaVanLog.logInfo("CheckSecurityModel", "data.isPassed  = " + data.isPassed);
            } else {
                mCheckCallBack.onResult(false, -2);
                PeldaVanLog.logError("CheckSecurityModel", "contentResult data =null");
            }
        } else {
            mCheckCallBack.onResult(false, -2);
            PeldaVanLog.logError("CheckSecurityModel", "contentResult.isSuccessful()  =false");
        }
    }

    /**
     * Builds an empty request body, runs it through RequestExecutor, logs the reply as JSON and
     * returns it unchanged.
     */
    public CloudAppBaseResponse<CheckSecurityResponse> requestSafeRank() {
        CheckSecurityApi request = RequestExecutor.createDefaultService(CheckSecurityApi.class);
        CheckSecurityRequest checkSecurityRequest = new CheckSecurityRequest();
        CloudAppBaseResponse<CheckSecurityResponse> response =
                RequestExecutor.executeAndTrack(
                        request.isVerifiedPass(checkSecurityRequest)
                );
        PeldaVanLog.logInfo("CheckSecurityModel", "reqUserSafeRank response:" + GsonUtil.toJson2(response));
        return response;
    }
}
