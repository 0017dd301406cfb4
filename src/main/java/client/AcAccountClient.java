/*
 * Interface only: it reads the signed-in account's info and its tokens, tells whether a user is
 * logged in, starts login with or without login params, and refreshes. Every answer comes wrapped
 * in the SDK's AcApiResponse.
 */
package client;

import android.content.Context;

import com.oplus.accountsdk.base.account.ResultCallback;
import com.oplus.accountsdk.base.account.beans.AcAccountToken;
import com.oplus.accountsdk.base.account.beans.AcApiResponse;
import com.platform.usercenter.account.ams.bean.AcLoginParam;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;

/**
 * One app's view of the signed-in account, as the account SDK gives it.
 */
public interface AcAccountClient {
    AcApiResponse<AcAccountInfo> getAccountInfo();

    AcApiResponse<AcAccountToken> getAccountToken();

    AcApiResponse<AcAccountToken> getV1Token();

    boolean isLogin();

    /**
     * The login result arrives later through the callback as an AcApiResponse of String, not as a
     * return value.
     */
    void login(Context context, ResultCallback<AcApiResponse<String>> callback);

    void login(Context context, AcLoginParam param, ResultCallback<AcApiResponse<String>> callback);

    AcApiResponse<String> refresh();
}
