// Stands in for the phone vendor's activity manager extension android.app.OplusActivityManager: clears an app's user
// data through the framework's ActivityManager (its hidden clearApplicationUserData, which needs the system's rights).
package android.app;

import android.content.Context;

public class OplusActivityManager {

    public interface IPackageDataObserver {
        void onRemoveCompleted(String packageName, boolean succeeded);
    }

    public boolean clearApplicationUserData(String packageName, boolean keepState, IPackageDataObserver observer,
            int userId) throws Exception {
        ActivityManager manager = (ActivityManager) ActivityThread.currentApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        android.content.pm.IPackageDataObserver.Stub callback = new android.content.pm.IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String name, boolean succeeded) {
                observer.onRemoveCompleted(name, succeeded);
            }
        };
        return manager.clearApplicationUserData(packageName, callback);
    }
}
