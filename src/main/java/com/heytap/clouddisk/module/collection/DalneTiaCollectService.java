/*
 * A bound service that exposes IDiskCollect to other apps. onTransact first checks the calling
 * package against an allowlist, and only then dispatches to CollectManager2 or to callback
 * registration. Registered ICollectCallback binders are kept in a RemoteCallbackList with the
 * module name as the cookie. A map from each binder to a death recipient removes the callback when
 * the client process dies. Results flow back through the static CollectHandler: messages with what
 * 0, 1 or 2 go to notifyAllConditionPass, hasModuleRegistered or notifyCollectSuccess, which call
 * only the callbacks whose cookie equals the module. The registry methods synchronize on the
 * service instance, and onDestroy kills the list and clears the handler.
 */
package com.heytap.clouddisk.module.collection;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.sdk.clouddisk.collection.DiskCollectParams;
import com.heytap.sdk.clouddisk.collection.ICollectCallback;
import com.heytap.sdk.clouddisk.collection.IDiskCollect;

import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DalneTiaCollectService extends Service {

    private static final String TAG = "DalneTiaCollectService";
    /**
     * Created in onCreate and set to null in onDestroy; every method that uses it checks for null
     * while holding the service lock.
     */
    private RemoteCallbackList<ICollectCallback> callbacks;
    /**
     * Maps each callback binder to its linked recipient, so unregister can unlink the right one
     * and a re-registration can replace the old one.
     */
    private final Map<IBinder, CallbackDeathRecipient> recipients = new ConcurrentHashMap<>();
    private final IDiskCollect.Stub binder = new IDiskCollect.Stub() {

        @Override
        public int checkCondition(String module) throws RemoteException {
            Logger.debug(TAG, "checkCondition module= " + module);
            // Both flags are false here, while startConditionCheck passes true as the second
            // argument.
            return CollectManager2.checkCondition(module, false, false);
        }

        @Override
        public boolean onDeleteFileSuccess(List<Uri> uris) throws RemoteException {
            return false;
        }

        @Override
        public int collect(String module, List<DiskCollectParams> params) throws RemoteException {
            return CollectManager2.collect(module, params);
        }

        @Override
        public boolean hadRegister(String module) throws RemoteException {
            return hasModuleRegistered(module);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            try {
                int callingUid = Binder.getCallingUid();
                String pkgName = getPackageManager().getNameForUid(callingUid);
                Logger.debug(TAG, "onTransact code : " + code + " pkgName: " + pkgName);
                // Only allowed callers may reach the AIDL methods
                boolean callerVerified = CallerVerifier.isCallerAllowed(pkgName);
                // A rejected caller gets false without dispatching, so none of the AIDL methods
                // below run for it.
                if (!callerVerified) {
                    Logger.error(TAG, "onTransact check caller failed.");
                    return false;
                }
                return super.onTransact(code, data, reply, flags);
            } catch (RuntimeException e) {
                Logger.error(TAG, "Unexpected remote exception: " + e.getMessage());
                throw e;
            }
        }

        @Override
        public boolean register(ICollectCallback callback, String module) throws RemoteException {
            synchronized (DalneTiaCollectService.this) {
                // Registration is refused after onDestroy, for a null callback and for an empty
                // module name.
                if (callbacks == null || callback == null || TextUtils.isEmpty(module)) {
                    return false;
                }
                // The recipient is linked before the callback is added. If the client's binder is
                // already dead, linkToDeath throws RemoteException and nothing is registered.
                CallbackDeathRecipient recipient = new CallbackDeathRecipient(module, callbacks);
                recipient.callback = callback;
                recipient.owners = recipients;
                callback.asBinder().linkToDeath(recipient, 0);
                // The module name becomes the cookie that the broadcast methods match against.
                boolean resultFlag = callbacks.register(callback, module);
                if (resultFlag) {
                    // A binder registered again replaces its map entry; the previous recipient is
                    // unlinked so only one stays attached.
                    CallbackDeathRecipient previous = recipients.put(callback.asBinder(), recipient);
                    if (previous != null) {
                        callback.asBinder().unlinkToDeath(previous, 0);
                    }
                } else {
                    // A failed registration must not leave a death recipient linked to the client.
                    callback.asBinder().unlinkToDeath(recipient, 0);
                }
                Logger.debug(TAG, "register result: " + resultFlag +
                        " size = " + callbacks.getRegisteredCallbackCount());
                return resultFlag;
            }
        }

        @Override
        public boolean startConditionCheck(String module) throws RemoteException {
            Logger.debug(TAG, "startConditionCheck module= " + module);
            // The result of the check is ignored, and the call always reports true.
            CollectManager2.checkCondition(module, true, false);
            return true;
        }

        @Override
        public boolean unregister(ICollectCallback callback) throws RemoteException {
            synchronized (DalneTiaCollectService.this) {
                if (callbacks != null) {
                    boolean unregister = callbacks.unregister(callback);
                    // Dropping and unlinking the recipient stops a later death notification from
                    // touching this callback.
                    CallbackDeathRecipient recipient = recipients.remove(callback.asBinder());
                    if (recipient != null) {
                        callback.asBinder().unlinkToDeath(recipient, 0);
                    }
                    return unregister;
                }
                return false;
            }
        }
    };

    /**
     * Static so other code can post to it. It is set in onCreate and is null again after
     * onDestroy, so callers of getHandler must handle null.
     */
    public static CollectHandler handler;

    public static CollectHandler getHandler() {
        return handler;
    }

    public synchronized boolean hasModuleRegistered(String moduleName) {
        Logger.debug(TAG, "hadModuleReg module ： " + moduleName);

        if (TextUtils.isEmpty(moduleName) || callbacks == null) {
            return false;
        }
        boolean hasRegister = false;
        // RemoteCallbackList allows only one broadcast at a time, and each beginBroadcast must be
        // matched by finishBroadcast. These methods are synchronized so broadcasts never overlap.
        int beginBroadcast = callbacks.beginBroadcast();
        for (int i = 0; i < beginBroadcast; i++) {
            // The cookie is the module string stored by register.
            String module = (String) callbacks.getBroadcastCookie(i);
            if (moduleName.equals(module)) {
                hasRegister = true;
                break;
            }
        }
        callbacks.finishBroadcast();
        return hasRegister;
    }

    public synchronized void notifyCollectSuccess(String moduleName, List<Uri> uriList) {

        Logger.debug(TAG, "onCollectSuccess module ： " + moduleName);
        if (callbacks == null) {
            return;
        }
        int beginBroadcast = callbacks.beginBroadcast();
        for (int i = 0; i < beginBroadcast; i++) {
            String module = (String) callbacks.getBroadcastCookie(i);
            if (moduleName.equals(module)) {
                ICollectCallback remoteCallBack = callbacks.getBroadcastItem(i);
                if (remoteCallBack != null) {
                    try {
                        remoteCallBack.onFileCollectSuccess(uriList);
                    } catch (RemoteException e) {
                        // A RemoteException removes the callback from future broadcasts; the
                        // current snapshot and loop go on to the remaining items.
                        callbacks.unregister(remoteCallBack);
                        Logger.error(TAG, "onCollectSuccess failed : " + e.getMessage());
                    }
                }
            }
        }

        callbacks.finishBroadcast();
    }


    public synchronized void notifyAllConditionPass(String moduleName) {
        Logger.debug(TAG, "sendAllConditionPass module ： " + moduleName);
        if (callbacks == null) {
            return;
        }
        int beginBroadcast = callbacks.beginBroadcast();
        Logger.debug(TAG, "sendAllConditionPass begin broadcast count: " + beginBroadcast);
        for (int i = 0; i < beginBroadcast; i++) {
            String module = (String) callbacks.getBroadcastCookie(i);
            if (moduleName.equals(module)) {
                ICollectCallback remoteCallBack = callbacks.getBroadcastItem(i);
                if (remoteCallBack != null) {
                    try {
                        Logger.debug(TAG, "sendAllConditionPass remote call module: " + moduleName);
                        remoteCallBack.onConditionPass();

                    } catch (RemoteException e) {
                        // Same handling as in notifyCollectSuccess: a failing client is
                        // unregistered and the loop continues.
                        callbacks.unregister(remoteCallBack);
                        Logger.error(TAG, "sendAllConditionPass failed : " + e.getMessage());
                    }
                }
            }
        }

        callbacks.finishBroadcast();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "onBind: ");
        // Every client gets the same stub, so access control depends entirely on its onTransact.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate");
        // onCreate runs before onBind, so the list and handler exist before any client can call
        // in.
        callbacks = new RemoteCallbackList<ICollectCallback>();
        handler = new CollectHandler(this);
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            if (callbacks!= null) {
                Logger.info(TAG, "onDestroy kill remote callback");
                // kill unregisters every callback and makes later register calls fail; setting the
                // field to null makes the other methods return early.
                callbacks.kill();
                callbacks = null;
            }
        }

        if (handler != null) {
            // Pending messages are dropped so none are handled for a destroyed service.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public static class CollectHandler extends Handler {

        /**
         * A weak reference keeps a queued message from holding a destroyed service; if the service
         * is gone, the message is ignored.
         */
        private WeakReference<DalneTiaCollectService> serviceRef;

        public CollectHandler(DalneTiaCollectService collectService) {
            serviceRef = new WeakReference<>(collectService);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DalneTiaCollectService service = serviceRef.get();
            if (service == null) {
                return;
            }
            int what = msg.what;
            // msg.obj must be the module name as a String for every message type.
            String module = (String) msg.obj;
            switch (what) {
                case 0:
                    service.notifyAllConditionPass(module);
                    break;
                case 1:
                    service.hasModuleRegistered(module);
                    break;
                case 2:
                    Bundle data = msg.getData();
                    // The what 2 message carries its Uri list in the data bundle under the key
                    // "uri".
                    ArrayList<Uri> uris = data.getParcelableArrayList("uri");
                    service.notifyCollectSuccess(module, uris);
                    break;
            }
        }
    }

    /**
     * One is created per registration. It holds the list and the owning map so that, on death, it
     * can remove its own callback and entry.
     */
    public static class CallbackDeathRecipient implements IBinder.DeathRecipient {

        private RemoteCallbackList<ICollectCallback> callbacks;

        private String moduleName;

        private ICollectCallback callback;

        private Map<IBinder, CallbackDeathRecipient> owners;

        public CallbackDeathRecipient(String module, RemoteCallbackList<ICollectCallback> callbacks) {
            this.moduleName = module;
            this.callbacks = callbacks;
        }

        @Override
        public void binderDied() {
            // Removes only the callback whose binder died. If the list has been killed, nothing
            // is removed.
            if (callback == null) {
                return;
            }
            callbacks.unregister(callback);
            if (owners != null) {
                // The two-argument remove deletes the entry only if it still maps to this
                // recipient, so a newer registration of the same binder is kept.
                owners.remove(callback.asBinder(), this);
            }
        }
    }


}
