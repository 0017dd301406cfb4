package com.oplus.accountsdk.service.old.heytap.utils;

import android.content.Context;

import com.oplus.accountsdk.service.common.util.AcPackageUtil;

/**
 * Intent actions, broadcasts and extras shared with the account centre app.
 */
public final class AcOldConstants {
    public static final String EXTRA_NAME_ACTION_APPINFO = "extra_action_appinfo_key";
    public static final String EXTRA_NAME_ACTION_AUTO_LOGIN = "extra_action_auto_login";
    public static final String EXTRA_NAME_REQUEST_TYPE = "extra_request_type_key";
    public static final String EXTRA_NAME_USERCENTER_PLUGIN_NAME = "extra_usercenter_plugin_name";

    private AcOldConstants() {
    }

    /** Activities of the account centre that an app starts. */
    public static final class Actions {
        private Actions() {
        }

        /** The login container page. */
        public static String getContainerAction(Context context) {
            return AcPackageUtil.getAccountPackageName(context) + ".action.ACCOUNT_CONTAINER";
        }
    }

    /** Pages of the account centre reached by intent action. */
    public static final class IntentAction {
        private IntentAction() {
        }

        /** The account settings page. */
        public static String getAccountSettingAction(Context context) {
            return AcPackageUtil.getAccountPackageName(context) + ".action.ACCOUNT_SETTING";
        }
    }

    /** Broadcasts the account centre sends when the account changes. */
    public static final class BroadcastAction {
        public static final String ACCOUNT_LOGIN = "com.heytap.usercenter.account_login";
        public static final String ACCOUNT_LOGOUT = "com.heytap.usercenter.account_logout";
        public static final String TOKEN_EXPIRED = "com.heytap.usercenter.token_expired";
        public static final String ACCOUNT_CANCELLED = "com.heytap.usercenter.account_cancelled";
        public static final String USER_INFO_CHANGED = "com.heytap.usercenter.user_info_changed";
        public static final String ACCOUNT_SWITCH = "com.heytap.usercenter.account_switch";
        public static final String ACCOUNT_REMOVED = "com.heytap.usercenter.account_removed";
        public static final String ACCOUNT_MODIFIED = "com.heytap.usercenter.account_modified";

        private BroadcastAction() {
        }
    }
}
