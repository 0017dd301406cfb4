/*
 * Exposes the shared CloudAccountManager singleton through the AccountSession interface. Every
 * accessor forwards to that manager. reportToken instead makes its own network call to initialise
 * the access token and logs the outcome.
 */
package account.token;

import androidx.annotation.WorkerThread;

import accesstoken.AccessTokenApi;
import account.manager.CloudAccountManager;
import utils.CloudLog;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import app.cloud.interceptor.AccountSession;
import app.netrequest.RequestExecutor;
import app.netrequest.RetrofitProvider;

import java.util.Map;

/**
 * Account token provider.
 */
public class AccountTokenProvider implements AccountSession {
    /**
     * Obtained once in the constructor and used by every forwarding method below.
     */
    private final CloudAccountManager accountSession;

    public AccountTokenProvider() {
        accountSession = CloudAccountManager.getInstance();
    }

    @Override
    @WorkerThread
    public String getToken() {
        return accountSession.getSsoId();
    }

    @Override
    public boolean reportToken() {
        // Builds the AccessTokenApi client from the Gson-configured Retrofit and runs
        // initAccessToken synchronously through RequestExecutor. The result is read from the
        // returned response, so the caller blocks until the request finishes.
        CloudAppBaseResponse response = RequestExecutor.executeAndTrack(RetrofitProvider.getInstance().getGsonRetrofit()
                .create(AccessTokenApi.class)
                .initAccessToken());
        boolean result = response.isSucceed();
        CloudLog.info("CloudAccountTokenProvider", "reportAccountToken success=" + result
                + " code=" + response.code + " msg=" + response.errmsg);
        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        return accountSession.getCloudTokenHeader();
    }

    @Override
    @WorkerThread
    public String getAccountName() {
        return accountSession.getAccountName2();
    }

    @Override
    public boolean setLoginState(boolean successFlag) {
        // Passes the flag straight to checkFlag and returns whatever that reports. No login state
        // is stored in this class.
        return accountSession.checkFlag(successFlag);
    }

    @Override
    @WorkerThread
    public boolean isLogin() {
        return accountSession.isLogin2();
    }
}
