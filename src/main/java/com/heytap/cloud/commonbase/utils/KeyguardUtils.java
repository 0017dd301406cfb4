/*
 * Reports whether the lock screen is showing, caching the KeyguardManager in a static field on
 * first use. The passed context is only checked for null; the manager always comes from the global
 * context.
 */
package com.heytap.cloud.commonbase.utils;

import android.app.KeyguardManager;
import android.content.Context;

import app.context.GlobalContext;

public class KeyguardUtils {

    private static KeyguardManager keyguardManager;

    /**
     * is lockscreen active.
     *
     * @param context Context arg.
     * @return boolean.
     */
    public static boolean isKeyguardLocked(Context context) {
        if (context == null) {
            return false;
        }
        if (null == keyguardManager) {
            keyguardManager = (KeyguardManager) GlobalContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        }
        return keyguardManager.isKeyguardLocked();
    }
}
