// Stand-in for the phone vendor's compat SDK app-ops entry (b_2.a(context, op, uid, package, mode)): sets the
// app-op mode through the framework's AppOpsManager (its hidden setMode, as the vendor SDK does with system rights).
package com.oplus.compat.app;

import android.app.AppOpsManager;
import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    public static void a(Context context, int op, int uid, String packageName, int mode) throws Exception {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        AppOpsManager.class.getMethod("setMode", int.class, int.class, String.class, int.class)
                .invoke(manager, op, uid, packageName, mode);
    }
}
