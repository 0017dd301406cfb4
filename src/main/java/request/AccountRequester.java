/*
 * Each forContext call makes a new requester holding the application context. fetchUserInfo sends
 * one synchronous ContentResolver.call to the account provider and turns the returned Bundle into
 * an AcSdkNetResponse.
 */
package request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.accountsdk.base.common.net.data.AcSdkNetResponse;
import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV300;
import com.oplus.accountsdk.service.old.heytap.bean.IpcAccountEntity;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

/**
 * Asks the account centre for the profile that belongs to a token. A token that is no longer the
 * account's current one is answered with NET_ACCOUNT_EXPIRED (3040).
 */
public final class AccountRequester {
    public static final String METHOD_GET_USER_INFO = "getUserInfo";
    private final Context context;

    private AccountRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AccountRequester forContext(Context context) {
        return new AccountRequester(context);
    }

    public AcSdkNetResponse<AcAccountInfo, Object> fetchUserInfo(Context context, IpcAccountEntity entity, String traceId) {
        Bundle extras = new Bundle();
        extras.putString("authToken", entity.authToken);
        Bundle answer;
        try {
            // The account name goes as the call's arg and the token in the extras. The held
            // application context is used, not the context parameter.
            answer = this.context.getContentResolver().call(AccountAgentV300.ACCOUNT_URI, METHOD_GET_USER_INFO, entity.accountName, extras);
        } catch (RuntimeException e) {
            AcLogUtil.e("AccountRequester", "fetchUserInfo fail", e, traceId);
            ResponseEnum error = ResponseEnum.ERROR_REMOTE_SERVICE_NOT_EXIST;
            return AcSdkNetResponse.createError(error.getCode(), error.getRemark(), e.getMessage());
        }
        // A provider that returns no Bundle gives REMOTE_DATA_NULL.
        if (answer == null) {
            ResponseEnum error = ResponseEnum.REMOTE_DATA_NULL;
            return AcSdkNetResponse.createError(error.getCode(), error.getRemark(), "");
        }
        // An answer without "code" counts as success. Any other code, such as 3040, is passed on
        // unchanged with the answer's message.
        int code = answer.getInt("code", ResponseEnum.SUCCESS.getCode());
        if (code != ResponseEnum.SUCCESS.getCode()) {
            return AcSdkNetResponse.createError(code, answer.getString("message", ""), "");
        }
        AcAccountInfo info = new AcAccountInfo(answer.getString("ssoid"), answer.getString("accountName"),
                answer.getString("userName"), answer.getString("country"));
        info.setAvatarUrl(answer.getString("avatarUrl"));
        info.setClassifyByAge(answer.getString("classifyByAge"));
        // Only whether the ssoid is empty is logged, never its value.
        AcLogUtil.i("AccountRequester", "fetchUserInfo ssoid empty=" + TextUtils.isEmpty(info.getSsoid()), traceId);
        return AcSdkNetResponse.createSuccess(info);
    }
}
