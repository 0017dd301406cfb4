/*
 * Serves one provider call, "getMySpace", that other apps reach through ContentProvider.call. The
 * insert, query, update and delete methods do nothing. The call checks privacy consent, then
 * login, then fetches the space JSON. Every outcome is packed into a Bundle under the errorCode,
 * errorMsg and data keys, and any exception in the call path becomes errorCode -1 instead of
 * reaching the caller.
 */
package com.heytap.cloud.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.performance.api.CloudPerformanceManager;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;

import utils.CloudLog;
import app.tracking.ExceptionTracker;
import account.manager.CloudAccountManager;
import cloud.elrerel.OpenSpaceManager;

public class CloudOpenProvider extends ContentProvider {

    private static final String TAG = "CloudOpenProvider";
    /**
     * Both result builders use these keys, so callers read one Bundle shape for success and for
     * failure.
     */
    private static final String KEY_ERROR_CODE = "errorCode";
    private static final String KEY_ERROR_MSG = "errorMsg";
    private static final String KEY_DATA = "data";

    @Override
    public boolean onCreate() {
        CloudLog.info(TAG, "onCreate");
        return false;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Read before the try block so the catch block can report which package made the failing
        // call.
        String callingPackage = getCallingPackage();
        CloudLog.warn(TAG, "call method=" + method + ",arg=" + arg + ",extras=" + extras + ",package=" + callingPackage);
        try {
            if ("getMySpace".equals(method)) {
                Bundle result = getMySpaceResult();
                CloudLog.warn(TAG, "getMySpace " + result);
                return result;
            } else {
                // Any other method name goes to the base ContentProvider.call, which returns null
                // by default.
                return super.call(method, arg, extras);
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "call exception: " + Log.getStackTraceString(e));
            CloudPerformanceManager.INSTANCE.getMonitor();
            ExceptionTracker.track(TAG, method, callingPackage, e, true);
            // An exception with no message yields exactly "provider_error: ", so errorMsg is never
            // null here.
            return createJsonResult(-1, "provider_error: " + (e.getMessage() != null ? e.getMessage() : ""), null);
        }
    }

    /**
     * The consent check comes first, so a logged-in user who has not agreed still gets -99, never
     * 403.
     */
    private Bundle getMySpaceResult() {
        // 1.check CTA
        if (!CloudPrivacyManager.isAgreed(getContext())) {
            return createJsonResult(-99, "not allow cta", null);
        }
        // 2.check LOGIN
        if (!CloudAccountManager.getInstance().isLogin2()) {
            return createJsonResult(403, "not login", null);
        }

        String mySpaceJson = getMySpaceJson();
        if (mySpaceJson != null) {
            // createResult stores the fetched string in data as-is, so the JSON is not serialized
            // a second time.
            return createResult(200, "success", mySpaceJson);
        } else {
            return createJsonResult(-1, "getMySpace request error", null);
        }
    }

    private String getMySpaceJson() {
        // Any Throwable becomes null here, so a fetch failure returns -1 "getMySpace request
        // error" and does not reach call's catch block.
        try {
            return OpenSpaceManager.getMySpaceJson(false);
        } catch (Throwable e) {
            CloudLog.error(TAG, "getMySpaceJsonSafely error: " + e.getMessage());
            return null;
        }
    }

    /**
     * data goes through GsonUtil.toJson2. Every current caller passes null, so data holds whatever
     * that conversion gives for null.
     */
    private Bundle createJsonResult(int errorCode, String errorMsg, Object data) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ERROR_CODE, errorCode);
        bundle.putString(KEY_ERROR_MSG, errorMsg);
        bundle.putString(KEY_DATA, GsonUtil.toJson2(data));
        return bundle;
    }

    private Bundle createResult(int errorCode, String errorMsg, String data) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ERROR_CODE, errorCode);
        bundle.putString(KEY_ERROR_MSG, errorMsg);
        bundle.putString(KEY_DATA, data);
        return bundle;
    }

    /**
     * delete and update report zero rows, insert and query return null, and getType returns an
     * empty string.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
