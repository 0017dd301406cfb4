/*
 * Sends broadcasts that ask a target package to start or stop allowing traffic for the cloud sync
 * job. The action, target package and required receiver permission are read from proxies once, at
 * class load. Both methods build the same intent, with "pkg" set to the caller's package and "job"
 * set to CLOUD_SYNC_DATA. They differ only in the "req" extra.
 */
package app.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.proxy.BuildInfoProxy;
import app.proxy.DeviceInfoProxy;
import app.proxy.SerialProxy;

/**
 * Deep sleep manager class
 *
 */
public class DeepSleepManager {
    private static final String TAG = "DeepSleepManager";
    public static final String permission = SerialProxy.instance.getPermission();
    private static final String targetPackage = BuildInfoProxy.instance.getTargetPackage();
    private static final String ACTION = DeviceInfoProxy.instance.getAction();
    private static volatile DeepSleepManager instance;

    public static DeepSleepManager getInstance() {
        if (instance == null) {
            synchronized (DeepSleepManager.class) {
                if (instance == null) {
                    instance = new DeepSleepManager();
                }
            }
        }
        return instance;
    }

    public void startUseTraffic(Context context) {
        Log.i(TAG, "start2UseTraffic");
        // A null context returns after logging, so no broadcast is sent and nothing is thrown.
        if (context == null) {
            Log.e(TAG, "context is null");
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(targetPackage);
        intent.putExtra("req", "start");
        intent.putExtra("pkg", context.getPackageName());
        intent.putExtra("job", "CLOUD_SYNC_DATA");
        // The permission argument limits delivery to receivers that hold it.
        context.sendBroadcast(intent, permission);
        Log.i(TAG, "start2UseTraffic sendBroadcast DEEP_SLEEP_PARAM_REQ_TYPE_START");
    }

    public void stopUseTraffic(Context context) {
        Log.i(TAG, "stop2UseTraffic");
        if (context == null) {
            Log.e(TAG, "context is null");
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(targetPackage);
        intent.putExtra("req", "stop");
        intent.putExtra("pkg", context.getPackageName());
        intent.putExtra("job", "CLOUD_SYNC_DATA");
        // SelfProtectManager sends this stop once its last protect type is removed, matching the
        // start it sends on each startProtect.
        context.sendBroadcast(intent, permission);
        Log.i(TAG, "start2UseTraffic sendBroadcast DEEP_SLEEP_PARAM_REQ_TYPE_STOP");
    }
}
