// Stand-in for the phone vendor's app backup service (BMS) observer interface, a system API that no registry serves.
package com.oplus.app.backup;

public interface IOplusBackupRestoreObserver {
    void onLaunchIntercept(String packageName);

    void onPackage(String packageName);

    void onStart(String path);

    void onSucceed(String path);

    void onError(String path, int errorCode, String failReason);

    void onUpdate(String path, long current, long total);

    void onEnd();
}
