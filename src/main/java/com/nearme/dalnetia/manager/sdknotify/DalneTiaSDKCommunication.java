/*
 * Connects to a Messenger-based service in one target package and sends it Bundle messages. The
 * constructor builds a reply Messenger on the main looper. bindSyncServiceBlock turns the service
 * action into an explicit intent for that package, binds, and blocks the caller until the
 * connection callback signals mServiceConnectLock or the retry waits run out. sendMessage then
 * delivers a Message to the bound service with the reply Messenger attached, and onUnregistered
 * drops the reply Messenger and unbinds. mPushAgentService and mIsServiceConnected hold the
 * connection state: the connection callbacks write them and the calling thread reads them.
 */
package com.nearme.dalnetia.manager.sdknotify;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.List;

import utils.CloudLog;

public class DalneTiaSDKCommunication {
    private static final String TAG = "DalneTiaSDKCommunication";
    /**
     * Waits grow with the attempt number (1500, 3000, then 4500 ms), so a bind that never connects
     * blocks for at most 9000 ms.
     */
    private static final int SERVICE_CONNECT_RETRY_TIMES = 3;
    private static final int SERVICE_CONNECT_RETRY_DURATION = 1500;
    private final Object mServiceConnectLock = new Object();
    private Context mContext;
    private Messenger mPushAgentService;
    /**
     * Guards unbindService, which throws when nothing was bound; it is set once bindService
     * returns without throwing.
     */
    private boolean mBindRequested;
    private String mTargetPkg;
    private Messenger mMessenger;

    private Handler mReceiverHandler;
    /**
     * Volatile because the retry loop reads it outside the lock while the main thread sets it.
     */
    protected volatile boolean mIsServiceConnected;

    public DalneTiaSDKCommunication(Context context, String targetPkg){
        this.mContext = context;
        this.mTargetPkg = targetPkg;
        onRegistered();
    }

    /**
     * Explicit表示“明确的”，强调的是 Component（组件），Intent 所指向的组件
     * 必须是明确知道的，也就是说在满足条件的情况下指向了特定的目标。
     * 而 Implicit（隐式的）则恰恰相反，我们完全不知道要将 Intent 发送给谁，
     * 也就说满足条件的目标可能有多个。
     *
     * 这里将隐式 Intent 转为指向指定包名的显式 Intent
     */
    private Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent, String pkg) {
        if (implicitIntent == null || context == null) {
            return null;
        }

        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentServices(implicitIntent, 0);

        Intent explicitIntent = null;

        if (resInfo != null && resInfo.size() > 0) {
            // Get component info and create ComponentName
            for (ResolveInfo item : resInfo) {
                ServiceInfo serviceInfo = item.serviceInfo;
                String packageName = serviceInfo.packageName;
                String className = serviceInfo.name;

                // Picks the first resolved service whose package equals pkg; with no match, or a
                // null pkg, the method returns null.
                if (packageName.equals(pkg)) {
                    ComponentName component = new ComponentName(packageName, className);

                    // Create a new explicit Intent for service binding
                    explicitIntent = new Intent(implicitIntent);
                    explicitIntent.setComponent(component);
                    break;
                }
            }
        }

        return explicitIntent;
    }

    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs on the main thread; the Messenger is stored before the flag is set, so a thread
            // woken by notifyAll finds it non-null.
            CloudLog.debug(TAG, "onServiceConnected, " + name + " service:" + String.valueOf(service.getClass()));
            mPushAgentService = new Messenger(service);

            synchronized (mServiceConnectLock) {
                mIsServiceConnected = true;
                mServiceConnectLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CloudLog.debug(TAG, "onServiceDisconnected" + name);
            mIsServiceConnected = false;
            mPushAgentService = null;
        }
    };

    private void unbindSyncService() {
        CloudLog.debug(TAG, "unbindSyncService.");
        // Unbinds any bind requested, also one that never connected or was disconnected.
        if (mBindRequested) {
            try {
                mContext.unbindService(mConn);
                // Resetting this state makes the next bindSyncServiceBlock bind again.
                mIsServiceConnected = false;
                mPushAgentService = null;
                mBindRequested = false;
            } catch (Exception e) {
                CloudLog.error(TAG, "unbindService e:" + e.getMessage());
            }
        }
    }

    /**
     * Does nothing when a Messenger is already held. Connection callbacks arrive on the main
     * thread, so calling this from the main thread keeps onServiceConnected from running until
     * every wait has timed out.
     */
    public void bindSyncServiceBlock() {
        if (mPushAgentService == null) {
            CloudLog.debug(TAG, "mAgentService is null, start bind.");
            Intent serviceIntent = new Intent("cloud.intent.action.dalnetia.messenger");
            serviceIntent.setPackage(mTargetPkg);
            // Null when the target package has no service for the action; then no bind is made,
            // yet the loop below still waits the full 9000 ms.
            serviceIntent = createExplicitFromImplicitIntent(mContext, serviceIntent, mTargetPkg);

            if (serviceIntent != null) {
                try {
                    mContext.bindService(serviceIntent, mConn, Context.BIND_AUTO_CREATE);
                    // The boolean result of bindService is not checked, so the flag is set even
                    // when it returns false.
                    mBindRequested = true;
                } catch (Exception e) {
                    CloudLog.error(TAG,"bindSyncServiceBlock bind error:" + e.getMessage());
                }
            }
            int retryTimes = 0;
            // Example: the service connects 2 s in. The first 1500 ms wait times out, the second
            // 3000 ms wait is woken by notifyAll at 2 s, and the flag check ends the loop.
            while (retryTimes < SERVICE_CONNECT_RETRY_TIMES) {
                if (mIsServiceConnected) {
                    break;
                }
                retryTimes++;
                synchronized (mServiceConnectLock) {
                    try {
                        mServiceConnectLock.wait(retryTimes * SERVICE_CONNECT_RETRY_DURATION);
                    } catch (Exception e) {
                        CloudLog.error(TAG,"bindService e:" + e.getMessage());
                    }
                }
            }
        }
    }

    public void onRegistered() {
        mReceiverHandler = new Handler(mContext.getMainLooper());
        mMessenger = new Messenger(mReceiverHandler);
    }

    /**
     * After this, sends made after a later rebind carry a null replyTo.
     */
    public void onUnregistered() {
        mReceiverHandler = null;
        mMessenger = null;
        unbindSyncService();
    }

    /**
     * Drops the message with an error log when no service Messenger is held; a RemoteException
     * from a dead service is caught and logged.
     */
    public void sendMessage(int methodId, Bundle bundle) {
        CloudLog.debug(TAG, "sendMessage methodId:" + methodId + ", bundle =" + bundle);
        if (mPushAgentService == null) {
            CloudLog.error(TAG, "sendMessage mService == null");
            return;
        }

        try {
            Message msg = Message.obtain(null, methodId);
            msg.setData(bundle);
            msg.replyTo = mMessenger;
            mPushAgentService.send(msg);
        } catch (Exception e) {
            CloudLog.error(TAG,"sendMessage e:" + e.getMessage());
        }
    }
}
