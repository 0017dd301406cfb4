package com.oplus.accountsdk.service.common.constants;

/**
 * Constants of the account SDK's service layer.
 */
public final class AcConstants {
    private AcConstants() {
    }

    /** The account SDK's requests, each with the name used in keys, traces and the request body. */
    public enum RequestApiType {
        AC_LOGIN("login"),
        AC_GET_ACCOUNT_TOKEN("getAccountToken"),
        AC_GET_ACCOUNT_INFO("getAccountInfo"),
        AC_GET_V1_TOKEN("getV1Token"),
        AC_REFRESH("refresh");

        public final String apiName;

        RequestApiType(String apiName) {
            this.apiName = apiName;
        }
    }

    /** Where the hashes of the cached token and account info are kept. */
    public static final class HashCacheInfo {
        public static final String FILE_NAME = "AC_ACCOUNT_HASH_FILE_NAME";
        public static final String TOKEN_HASH_KEY = "token_hash_key";
        public static final String INFO_HASH_KEY = "info_hash_key";

        private HashCacheInfo() {
        }
    }

    /** Pages of the account centre the verify flows start. */
    public static final class Action {
        public static final String VERIFY = "com.heytap.usercenter.action.VERIFY_SYSTEM_BASIC";
        public static final String TEENAGE_VERIFY = "com.heytap.usercenter.action.TEENAGE_VERIFY";

        private Action() {
        }
    }
}
