/*
 * Keeps one process-wide authorization token, fetched lazily over the network. getToken returns
 * the cached value, but when it is null or empty it first runs refreshToken. refreshToken makes a
 * blocking request and either stores the response token or clears it, so callers can get null
 * after a failed fetch. clearToken makes the next getToken fetch again.
 */
package auth;

import android.text.TextUtils;

import com.heytap.cloud.netrequest.io.CloudAuthRsp;

import app.netrequest.RetrofitProvider;
import netrequest.api.DalneTiaApi;
import retrofit2.Call;
import retrofit2.Response;
import utils.CloudLog;

public class AuthTokenManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before construction is visible.
     */
    private static volatile AuthTokenManager instance;
    private String token;

    private AuthTokenManager() {
    }

    public static AuthTokenManager getInstance(){
        if (instance == null) {
            synchronized (AuthTokenManager.class){
                if (instance == null) {
                    instance = new AuthTokenManager();
                }
            }
        }

        return instance;
    }

    public void clearToken() {
        token = null;
    }

    public String getToken(){
        if (TextUtils.isEmpty(token)) {
            refreshToken();
        }
        return token;
    }

    public boolean refreshToken() {
        Call<CloudAuthRsp> call = RetrofitProvider.getInstance().getDefaultRetrofit().create(DalneTiaApi.class).fetchSecuritySignature();
        try {
            Response<CloudAuthRsp> response = call.execute();
            if (response.isSuccessful()) {
                CloudAuthRsp body = response.body();
                if (body != null) {
                    token = body.token;
                    CloudLog.info("AuthUtil", "mAuthorization updated");
                    return true;
                }
            } else {
                CloudLog.error("AuthUtil", "resetAuthorization fail, res:" + response);
            }
        } catch (Exception e) {
            CloudLog.error("AuthUtil", "resetAuthorization exception e:" + e + ", msg:" + e.getMessage());
        }
        // Reached on every failure, including a successful response with no body, so a stale token
        // is not kept.
        token = null;
        return false;
    }

}
