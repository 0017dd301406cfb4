// Stand-in for the phone vendor's system-API SDK app-ops entry (b_2.a(op, uid, package, mode)): sets the
// app-op mode through the framework's AppOpsManager of the application context.
package com.oplusx.sysapi.app;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    public static void a(int op, int uid, String packageName, int mode) throws Exception {
        Application app = (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        AppOpsManager manager = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        AppOpsManager.class.getMethod("setMode", int.class, int.class, String.class, int.class)
                .invoke(manager, op, uid, packageName, mode);
    }
}
