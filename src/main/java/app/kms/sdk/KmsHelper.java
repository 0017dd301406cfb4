/*
 * Binds to a key-management daemon service in another package and forwards SDK requests over its
 * binder interface, keeping one process-wide instance. Calls that bind go through ensureService,
 * which refuses the main thread, binds when no interface is held and blocks up to three seconds
 * until onServiceConnected stores the interface and wakes the waiting thread through the shared
 * lock. An instance request registers a KmsCallback that relays service responses to the caller's
 * KmsSdkListener, and setSmsCode sends back the code value that callback stored. Disconnection,
 * binder death and destroy each drop the held interface, so the next binding call binds again.
 */
package app.kms.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.osec.kms.AidlResponse;
import com.heytap.osec.kms.IKmsCallback;
import com.heytap.osec.kms.IKmsDaemonService;
import com.heytap.osec.kms.OsecKeyStore;

class KmsHelper {
    private static final String TAG = "KmsHelper";
    private static final String KMS_DAEMON_SERVICE_PACKAGE_NAME = "com.heytap.openid";
    private static final String KMS_DAEMON_SERVICE_CLASS_NAME = "com.heytap.osec.kms.service.KmsDaemonService";
    private static final String KMS_DAEMON_SERVICE_ACTION = "com.heytap.osec.kms.action.OSEC_KMS_SERVICE";
    /**
     * Milliseconds bindKmsService waits on lock for onServiceConnected before giving up.
     */
    private static final long KMS_SERVICE_CONNECT_TIMEOUT = 3000L;
    /**
     * Code given to listeners when the service cannot be reached or drops, and returned by the
     * clear calls when a remote call throws.
     */
    private static final int ERROR_KMS_REMOTE_SERVICE_DIED = 2001;
    /**
     * SMS response status meaning the service is waiting for a code from the user; any other
     * status is passed to onError.
     */
    private static final int ERROR_KMS_SMS_CODE_WAITING_INPUT = 5200;

    /**
     * Monitor shared only by the thread waiting in bindKmsService and onServiceConnected, which
     * wakes it.
     */
    private final Object lock = new Object();
    /**
     * Proxy to the daemon: null until connected, and reset on disconnect, binder death or destroy.
     */
    private IKmsDaemonService kmsService = null;
    /**
     * Callback registered for the latest reqKmsInstance; it is replaced on each new request and
     * also carries the SMS code value.
     */
    private KmsCallback kmsCallback = null;
    /**
     * Result of bindService; destroy checks it to decide whether unbindService is needed.
     */
    private boolean bound = false;
    /**
     * Notified with 2001 when the service disconnects, then cleared so it is told only once.
     */
    private ResultCallback statusListener = null;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            KmsLog.logDebugTag(TAG, "kms onServiceConnected");
            // The proxy is stored before notifyAll, so the woken thread in bindKmsService already
            // sees a non-null kmsService.
            kmsService = IKmsDaemonService.Stub.asInterface(service);
            try {
                KmsLog.logDebugTag(TAG, "onServiceConnected,call service.linkToDeath...");
                // Lets binderDied clear the proxy if the daemon process dies; a failure here is
                // only logged and the connection is still used.
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException re) {
                KmsLog.logException(re);
            }
            // Wakes a thread blocked in bindKmsService; without this it would wait the full
            // timeout even after connecting.
            synchronized (lock) {
                KmsLog.logDebugTag(TAG, "UNLOCK");
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            KmsLog.logDebugTag(TAG, "onServiceDisconnected");
            // Clearing the proxy makes the next ensureService bind again; then both pending
            // listeners are told of the loss with 2001.
            kmsService = null;
            KmsLog.logDebugTag(TAG, "onServiceDisconnected,mKmsCallback = " + kmsCallback
                    + ",iKmsSdkStatusListener = " + bound);
            if (kmsCallback != null) {
                notifyCallbackFailed();
            }
            if (statusListener != null) {
                notifyInstanceFailed();
            }
        }
    };

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            KmsLog.logError(TAG, "service died.");
            if (kmsService != null) {
                KmsLog.logError(TAG, "binderDied,mService:" + kmsService);
                // Unlinks before dropping the reference, so the next call rebinds; unlike
                // onServiceDisconnected, no listener is notified here.
                boolean ret = kmsService.asBinder().unlinkToDeath(deathRecipient, 0);
                KmsLog.logError(TAG, "binderDied,unlinkToDeath: ret = " + ret);
                kmsService = null;
            }
        }
    };

    /**
     * Throws RuntimeException when context is null or any given field is null or empty; for
     * example checkParams(ctx, "a", "") fails on the second field. A call with no fields checks
     * only the context.
     */
    public static void checkParams(Context context, String... fields) {
        if (context == null) {
            KmsLog.logError(TAG, "invalid param, context is null.");
            throw new RuntimeException("invalid param, context is null. Pls check param");
        }

        if (fields != null) {
            for (String field : fields) {
                if (TextUtils.isEmpty(field)) {
                    KmsLog.logError(TAG, "invalid param, password/ssoid/deviceId/token/plainText/sealType " +
                            "is null.");
                    throw new RuntimeException("invalid param, password/ssoid/deviceId/token/plainText/sealType " +
                            "is null. Pls check param");
                }
            }
        }
    }

    static KmsHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which leaves the
     * result false.
     */
    private boolean isKmsInstalled(Context context) {
        boolean isKmsInstalled = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo kmsServicePkgInfo = packageManager.getPackageInfo(KMS_DAEMON_SERVICE_PACKAGE_NAME, 0);
            if (kmsServicePkgInfo != null && kmsServicePkgInfo.versionCode >= 0) {
                isKmsInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException nnf) {
            // package not installed
        }
        return isKmsInstalled;
    }

    /**
     * Does nothing when the daemon package is absent. Otherwise it binds to the explicit component
     * and action and, if bindService accepted, waits for the connection; the caller then checks
     * kmsService, so a timeout simply counts as failure.
     */
    private void bindKmsService(Context context) {
        if (!isKmsInstalled(context)) {
            KmsLog.logError(TAG, "Kms service is not supported");
            return;
        }
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(
                    KMS_DAEMON_SERVICE_PACKAGE_NAME, KMS_DAEMON_SERVICE_CLASS_NAME);
            intent.setComponent(componentName);
            intent.setAction(KMS_DAEMON_SERVICE_ACTION);
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (bound) {
                KmsLog.logDebugTag(TAG, "LOCK to wait " + KMS_SERVICE_CONNECT_TIMEOUT +
                        " until Service connected,bindService = " + bound);
                synchronized (lock) {
                    try {
                        // Checked while holding the lock, so a connection that already arrived is
                        // not waited for again.
                        if (kmsService == null) {
                            // wait releases the lock, which lets onServiceConnected enter its
                            // synchronized block and notify.
                            lock.wait(KMS_SERVICE_CONNECT_TIMEOUT);
                        }
                    } catch (InterruptedException ex) {
                        KmsLog.logException(ex);
                    }
                }
            } else {
                KmsLog.logError(TAG, "bind kms service failed");
            }
        } catch (Exception e) {
            KmsLog.logException(e);
        }
    }

    /**
     * Sends 2001 once, then drops the listener so that later failures are only logged.
     */
    private void notifyInstanceFailed() {
        if (statusListener != null) {
            statusListener.onResult(ERROR_KMS_REMOTE_SERVICE_DIED);
            statusListener = null;
        } else {
            KmsLog.logError(TAG, "setGetKmsInstanceResponse,failed,detail:iKmsSdkStatusListener is null.");
        }
    }

    /**
     * Gives the pending request's listener onInstanceResult(false, 2001) and drops the callback;
     * if there is no callback or listener, it only logs.
     */
    private void notifyCallbackFailed() {
        if (kmsCallback != null) {
            KmsSdkListener listener = kmsCallback.getListener();
            if (listener != null) {
                listener.onInstanceResult(false, ERROR_KMS_REMOTE_SERVICE_DIED);
                kmsCallback = null;
                return;
            }
        }
        KmsLog.logError(TAG, "setReqKmsInstanceResponse,failed,detail:mKmsCallback is null or listener is null.");
    }

    /**
     * Service connections are delivered on the main thread, so a wait on that thread could never
     * be woken, and the main thread is refused outright. Returns whether a proxy is held after at
     * most one bind attempt.
     */
    private boolean ensureService(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            KmsLog.logError(TAG, "Kms sdk called on MainThread");
            throw new RuntimeException("Kms sdk cannot run on MainThread");
        }
        if (kmsService == null) {
            bindKmsService(context);
        }
        if (kmsService == null) {
            KmsLog.logError(TAG, "Kms service init failed.");
        }
        return kmsService != null;
    }

    /**
     * Returns the service's own result, -1 when no service could be bound, or 2001 when the remote
     * call throws.
     */
    int clearAccountData(Context context) {
        KmsLog.logDebug("clearAccountData");
        try {
            return ensureService(context) ? kmsService.clearLocalData() : -1;
        } catch (RemoteException e) {
            KmsLog.logException(e);
            return ERROR_KMS_REMOTE_SERVICE_DIED;
        }
    }

    /**
     * Same result rules as clearAccountData.
     */
    int clearPartialData(Context context) {
        KmsLog.logDebug("clearPartialData");
        try {
            return ensureService(context) ? kmsService.clearPartialData() : -1;
        } catch (RemoteException e) {
            KmsLog.logException(e);
            return ERROR_KMS_REMOTE_SERVICE_DIED;
        }
    }


    /**
     * Unregisters the callback, then unbinds if bound. Each step's exceptions are logged, and the
     * finally blocks reset all state anyway, so the next call starts unbound and binds again.
     */
    void destroy(Context context) {
        try {
            if (kmsCallback != null && kmsService != null) {
                Log.d(TAG, "destroy: ret = " + kmsService.unregisterCallBack(kmsCallback));
            }
        } catch (Exception e) {
            KmsLog.logException(e);
        } finally {
            kmsCallback = null;
        }
        try {
            if (bound) {
                KmsLog.logDebugTag(TAG, "context.unbindService ...");
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            KmsLog.logException(e);
        } finally {
            bound = false;
            statusListener = null;
            kmsService = null;
        }
    }

    /**
     * Each failure is reported through listener.onInstanceResult(false, code): a nonzero
     * unregister or register code is passed on unchanged, and an unreachable service or a
     * RemoteException gives 2001. On success the result arrives later through
     * onReqKmsInstanceResponse.
     */
    void reqKmsInstance(Context context, String password, String deviceId, String ssoid, String token,
                               String prevUserId, KmsSdkListener listener) {
        KmsLog.logDebug("reqKmsInstance");
        try {
            if (ensureService(context)) {
                int unregRet = 0;
                // Only one callback stays registered: the previous request's callback is removed
                // first, and if removal fails this request stops and the old callback stays in
                // place.
                if (kmsCallback != null) {
                    unregRet = kmsService.unregisterCallBack(kmsCallback);
                }
                if (unregRet != 0) {
                    listener.onInstanceResult(false, unregRet);
                    return;
                }
                kmsCallback = new KmsCallback(listener);
                int regRet = kmsService.registerCallBack(kmsCallback);
                if (regRet != 0) {
                    // Cleared so that destroy and setSmsCode do not use a callback the service
                    // refused.
                    kmsCallback = null;
                    listener.onInstanceResult(false, regRet);
                    return;
                }
                kmsService.reqKmsInstance(password, deviceId, ssoid, token, prevUserId);
            } else {
                listener.onInstanceResult(false, ERROR_KMS_REMOTE_SERVICE_DIED);
            }
        } catch (RemoteException e) {
            KmsLog.logException(e);
            listener.onInstanceResult(false, ERROR_KMS_REMOTE_SERVICE_DIED);
        }
    }

    /**
     * Does not bind: it needs a proxy from an earlier request. With no proxy, or on
     * RemoteException, the pending listener gets a 2001 failure.
     */
    void resendSmsCode() {
        KmsLog.logDebug("resendSmsCode");
        try {
            if (kmsService != null) {
                kmsService.reSendSmsCode();
            } else {
                KmsLog.logError(TAG, "setSmsCode fail, mService is null");
                notifyCallbackFailed();
            }
        } catch (RemoteException re) {
            KmsLog.logException(re);
            notifyCallbackFailed();
        }
    }

    /**
     * Sends the user's code together with the value stored by the last onSmsCodeResponse; needs
     * both a connected service and a registered callback.
     */
    void setSmsCode(String smsCode) {
        KmsLog.logDebug("setSmsCode");
        try {
            if (kmsService != null && kmsCallback != null) {
                kmsService.setSmsCode(smsCode, kmsCallback.getSmsCode());
            } else {
                KmsLog.logError(TAG, "setSmsCode fail, mService is null");
                notifyCallbackFailed();
            }
        } catch (RemoteException re) {
            KmsLog.logException(re);
            notifyCallbackFailed();
        }
    }

    /**
     * Class initialization runs once, on the first getInstance call, so exactly one helper is
     * created.
     */
    private static class InstanceHolder {
        private static final KmsHelper instance = new KmsHelper();
    }

    private KmsHelper() {}

    /**
     * Binder stub that the service calls into, relaying each response to one KmsSdkListener; calls
     * arrive on binder threads, not on the requesting thread.
     */
    private static class KmsCallback extends IKmsCallback.Stub {
        KmsCallback(KmsSdkListener callback) {
            listener = callback;
        }

        public KmsSdkListener getListener() {
            return listener;
        }

        @Override
        public void onReqKmsInstanceResponse(OsecKeyStore response) {
            try {
                KmsLog.logDebugTag(TAG, "onReqKmsInstanceResponse: " +
                        "error code:" + response.a() + ",error message:" + response.c());
                // Success needs a() equal to 0 and m() true; otherwise a() is forwarded as the
                // failure code, so a failure can carry 0 when m() is false.
                if (response.a() == 0 && response.m()) {
                    KmsLog.logError(TAG, "Kms init success.");
                    listener.onInstanceResult(true, 0);
                } else {
                    listener.onInstanceResult(false, response.a());
                    KmsLog.logDebugTag(TAG, "onReqKmsInstanceResponse failed: " + response.c());
                }
            } catch (Exception e) {
                KmsLog.logException(e);
            }
        }

        @Override
        public void onSmsCodeResponse(AidlResponse response) {
            try {
                // Stored before the status check, so setSmsCode can send it back whatever the
                // status.
                this.smsCode = response.c();
                KmsLog.logDebugTag(TAG, "onSmsCodeResponse, errCode: " + response.b() +
                        ", msg:" + response.a());
                // With status 5200 the text from a() goes to onSmsCode as the prompt.
                if (response.b() == ERROR_KMS_SMS_CODE_WAITING_INPUT) {
                    Log.d(TAG, "onSmsCodeResponse, msg: " + response.a());
                    listener.onSmsCode(response.a());
                } else {
                    KmsLog.logError(TAG, "onSmsCodeResponse, fail:" + response.b());
                    listener.onError(response.b());
                }
            } catch (Exception e) {
                KmsLog.logException(e);
            }
        }

        String getSmsCode() {
            return this.smsCode;
        }

        /**
         * Last c() value from an SMS response; null until one arrives.
         */
        private String smsCode;
        private KmsSdkListener listener;
    }
}
