/*
 * Starts a login through LoginManager from a Runnable posted with HandlerUtils and reports the
 * result through two callbacks. On success it first sets up UserMsgManager and refreshes the
 * DalneTiaSettingManager config if needed, and only then runs the caller's success action, so that
 * action sees the updated user state.
 */
package com.nearme.clouddisk.util;

import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.dalnetia.manager.common.UserMsgManager;

import peldavan.LoginCallback;
import account.LoginManager;

/**
 * 账户管理类
 *
 */
public class CdAccountUtils {

    private CdAccountUtils() {
    }

    /**
     * onSuccess must not be null because it is run without a check; onFail may be null, and a
     * failed login then does nothing.
     */
    public static void startLoginWithInitUser(final Runnable onSuccess, final Runnable onFail) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().startLogin(new LoginCallback() {
                    @Override
                    public void startLoginCallBack(boolean succ) {
                        // The init and config update come before onSuccess because the caller's
                        // code may rely on them.
                        if (succ) {
                            UserMsgManager.getInstance().init();
                            DalneTiaSettingManager.getInstance().updateConfigIfNeed();
                            onSuccess.run();
                        } else {
                            if (onFail != null) {
                                onFail.run();
                            }
                        }
                    }
                });
            }
        });
    }
}
