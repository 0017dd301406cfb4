/*
 * Hands out a cached remote download-manager interface obtained from a content provider,
 * connecting again whenever the cached one is missing or its binder is no longer alive. getService
 * checks the cached value and, under a shared lock, calls connectService, which sends a local
 * Binder token to a provider method and turns the returned binder into an AidlDownloadManager. A
 * death recipient is linked to each binder obtained, but it only logs. Reconnection happens on the
 * next getService call, because isServiceDead then reports the binder as not alive.
 */
package download.client;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.market.external.download.api.AidlDownloadManager;

import app.kms.bundle.BinderBundles;
import market.log.ZendaLioLogger;

public class DownloadServiceProvider {

    /**
     * Created once when the class loads and sent with every connect call, so each request carries
     * the same token object.
     */
    private static final Binder callerToken = new Binder();

    private static final Object lock = new Object();
    /**
     * Volatile so the unlocked check in getService sees a fully published reference; null until a
     * connect succeeds, and null again after a failed one.
     */
    private static volatile AidlDownloadManager service;


    @Nullable
    private static AidlDownloadManager connectService(@NonNull Context context) {
        // Declared outside the try so the catch block can put them in its log message; a failure
        // before they are assigned logs them as null.
        Uri uri = null;
        String method = null;
        ContentProviderClient providerClient = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            uri = Uri.parse("content://com.heytap.market.external.download.provider");
            method = "getExternalDownloadService";
            // An unstable client means a crash of the provider's process does not take this
            // process down with it; null means no provider is registered for the authority.
            providerClient = resolver.acquireUnstableContentProviderClient(uri);
            AidlDownloadManager service = null;
            if (providerClient != null) {
                Bundle result = providerClient.call(method, null, BinderBundles.toBundle(callerToken));
                if (result != null) {
                    IBinder binder = BinderBundles.fromBundle(result);
                    if (binder != null) {
                        service = AidlDownloadManager.Stub.asInterface(binder);
                        // If the binder is already dead this throws, the catch logs it and the
                        // method returns null instead of the service.
                        binder.linkToDeath(new ServiceDeathRecipient(service, uri, method), 0);
                        ZendaLioLogger.logInfoMessage("provider", "create service: " + binder + " success!!! " + describeCall(uri, method));
                        return service;
                    }
                }
            }
            // Reached when there is no provider client, the call returned no Bundle, or the Bundle
            // carried no binder.
            ZendaLioLogger.logWarning("provider", "create service failed, because service not exit!!! " + describeCall(uri, method));
        } catch (Throwable t) {
            t.printStackTrace();
            ZendaLioLogger.logErrorWithCause("provider", t, "create service failed, because exception!!! " + describeCall(uri, method));
        } finally {
            // Runs on every path, including the successful return, so the client is never held
            // after connecting; close() is used from API 24 and release() before it.
            if (providerClient != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    providerClient.close();
                } else {
                    providerClient.release();
                }
            }
        }
        return null;
    }

    /**
     * A null service, a null binder and a binder that is not alive all count as dead, so each of
     * these makes getService reconnect.
     */
    private static boolean isServiceDead(@Nullable AidlDownloadManager service) {
        boolean dead = true;
        if (service != null) {
            IBinder binder = service.asBinder();
            dead = binder == null || !binder.isBinderAlive();
        }
        return dead;
    }

    @Nullable
    public static AidlDownloadManager getService(@NonNull Context context) {
        if (isServiceDead(service)) {
            synchronized (lock) {
                if (isServiceDead(service)) {
                    service = connectService(context);
                }
            }
        }
        return service;
    }

    private static String describeCall(@Nullable Uri uri, @Nullable String method) {
        return "uri: " + uri + ", method: " + method;
    }

    /**
     * Holds the manager, uri and method only for its log message; it leaves the cached field
     * unchanged.
     */
    private static class ServiceDeathRecipient implements IBinder.DeathRecipient {

        @NonNull
        private final AidlDownloadManager manager;
        @NonNull
        private final Uri uri;
        @NonNull
        private final String method;

        public ServiceDeathRecipient(@NonNull AidlDownloadManager service, @NonNull Uri uri, @NonNull String method) {
            this.manager = service;
            this.uri = uri;
            this.method = method;
        }

        @Override
        public void binderDied() {
            synchronized (lock) {
                ZendaLioLogger.logWarning("provider", " service: " + manager + " die!!! " + describeCall(uri, method));
            }
        }
    }
}
