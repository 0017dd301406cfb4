/*
 * Builds string keys by appending a fixed suffix to an account id, giving each account its own set
 * of keys.
 */
package account.auth;

import com.oplus.accountsdk.service.common.constants.AcConstants;

public class AuthKeys {

    /**
     * No separator sits between aid and the API name: aid "42" with apiName "x" gives
     * "42x_auth_api".
     */
    public static String authApiKey(String aid, AcConstants.RequestApiType type) {
        return aid + type.apiName + "_auth_api";
    }

    /**
     * aid "42" gives "42_fail_count"; a null aid gives "null_fail_count".
     */
    public static String failCountKey(String aid) {
        return aid + "_fail_count";
    }

    public static String firstFailTimeKey(String aid) {
        return aid + "_first_fail_time";
    }

    public static String firstSuccessTimeKey(String aid) {
        return aid + "_first_success_time";
    }

    public static String profileApiKey(String aid) {
        return aid + "_get_profile_api";
    }

    public static String refreshTokenApiKey(String aid) {
        return aid + "_refresh_token_api";
    }

    public static String refreshV1ApiKey(String aid) {
        return aid + "_refresh_v1_api";
    }

    public static String successCountKey(String aid) {
        return aid + "_success_count";
    }
}
