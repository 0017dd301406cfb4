// Stand-in for the phone vendor's system-API SDK entry that clears an app's user data (a_2.a(context, package,
// observer)): goes to the framework's ActivityManager (its hidden clearApplicationUserData, which needs the system's rights).
package com.oplusx.sysapi.app;

import android.app.ActivityManager;
import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public interface Observer {
        void onRemoveCompleted(String packageName, boolean succeeded);
    }

    public static boolean a(Context context, String packageName, Observer observer) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.clearApplicationUserData(packageName, new android.content.pm.IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String name, boolean succeeded) {
                observer.onRemoveCompleted(name, succeeded);
            }
        });
    }
}
