/*
 * Keeps one process-wide link to a remote binder fetched from the cloud KV content provider and
 * passes its death on to registered recipients. Callers add recipients, then call
 * ensureLinkToDeath to fetch and link the binder. When the binder dies, binderDied notifies every
 * recipient, then unlinks and clears the binder so the next ensureLinkToDeath fetches a new one.
 * The instance lock guards all of this state.
 */
package cloud.ixsavo;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.heytap.cloud.storage.kv.impl.remote.BinderWrapper;
import com.heytap.cloud.storage.kv.impl.remote.CloudAppKVProvider;

import utils.CloudLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听远端进程Binder死亡，并通知已注册的DeathRecipient
 */
public class RemoteAliveManager implements IBinder.DeathRecipient {
    private static final String TAG = "CloudRemoteAliveMgr";
    private IBinder mRemoteBinder = null;
    /**
     * Recipients are never removed, and one added twice runs twice per death.
     */
    private final List<IBinder.DeathRecipient> mDeathRecipients = new ArrayList<>();

    private RemoteAliveManager() {
    }

    /**
     * The holder class initializes on first call, so the instance is created lazily and class-init
     * locking makes this thread-safe.
     */
    public static RemoteAliveManager getInstance() {
        return RemoteAliveManager.SingletonHolder.instance;
    }

    /**
     * Callbacks run while the manager's lock is held, so a slow recipient also delays
     * ensureLinkToDeath on other threads.
     */
    private synchronized void dispatchBinderDied() {
        for (IBinder.DeathRecipient recipient : mDeathRecipients) {
            recipient.binderDied();
        }
    }

    public synchronized void addDeathRecipient(IBinder.DeathRecipient deathRecipient) {
        mDeathRecipients.add(deathRecipient);
    }

    public synchronized void ensureLinkToDeath(Context context) {
        // A live binder needs no work, while a null or dead one (including one cleared by
        // binderDied) triggers a new fetch.
        if(mRemoteBinder != null && mRemoteBinder.isBinderAlive()){
            return;
        }
        long now = System.currentTimeMillis();
        // If the fetch fails the field stays null, and the next call retries.
        mRemoteBinder = fetchRemoteBinder(context);
        try {
            Log.w(TAG, "checkLinkToDeath getRemoteIBinder cost:" + (System.currentTimeMillis() - now));
            if(mRemoteBinder != null){
                mRemoteBinder.linkToDeath(this, 0);
                Log.w(TAG, "checkLinkToDeath getRemoteIBinder linkToDeath success, cost:" + (System.currentTimeMillis() - now) + ", threadName:" + Thread.currentThread().getName());
            }else{
                Log.e(TAG, "checkLinkToDeath getRemoteIBinder linkToDeath fail");
            }
        } catch (RemoteException e) {
            CloudLog.warn(TAG, "checkLinkToDeath remoteIBinder linkToDeath false :" + e.getMessage());
        }
    }

    /**
     * Asks the provider's "getappprocess" call for a BinderWrapper and unwraps its binder; any
     * failure, including a null result bundle, returns null.
     */
    public IBinder fetchRemoteBinder(Context context) {
        IBinder remoteBinder = null;
        ContentResolver contentResolver = context.getContentResolver();
        if(contentResolver == null){
            return null;
        }

        try {
            Log.d(TAG, "getRemoteIBinder start");
            Uri uri = CloudAppKVProvider.getCallUri(context);
            Bundle result = contentResolver.call(uri, "getappprocess", null, new Bundle());
            Log.d(TAG, "getRemoteIBinder call end");
            // The bundle needs the wrapper's class loader to unmarshal the parcelable.
            result.setClassLoader(BinderWrapper.class.getClassLoader());
            BinderWrapper wrapper = result.getParcelable("bundle_key_getappprocess_value");
            Log.d(TAG, "getRemoteIBinder end");
            if (wrapper != null) {
                remoteBinder = wrapper.getBinder();
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "setBoolean error " + e.toString());
            remoteBinder = null;
        }
        return remoteBinder;
    }

    @Override
    public synchronized void binderDied() {
        Log.w(TAG, "addRemoteLinkToDeathListener RemoteTransfer-->dispatcherBinder binderDied isBinderAlive:" + (mRemoteBinder != null && mRemoteBinder.isBinderAlive()));
        dispatchBinderDied();
        // Clearing the binder after dispatch makes the next ensureLinkToDeath link to a fresh
        // binder.
        if (mRemoteBinder != null) { mRemoteBinder.unlinkToDeath(this, 0); }
        mRemoteBinder = null;
    }

    private static class SingletonHolder {
        public static final RemoteAliveManager instance = new RemoteAliveManager();
    }
}
