/*
 * Hands out app services and page requests from one shared instance. Each call looks things up
 * through the CloudRouter singleton at that moment, so the locator keeps no state of its own.
 * getInstance, get and getRouter all return that same instance. build wraps a CloudRouter route in
 * a Request, whose chained calls add extras and whose navigation or navigate calls start it.
 * navigate on the locator does the same in one call.
 */
package router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.Postcard;
import com.heytap.android.orouter.core.LogisticsCenter;

import java.io.Serializable;

import cloud.fendarel.CloudRouter;
import cloud.fendarel.RouterRequest;

/**
 * Finds the app's services (route providers) and builds page requests, both through CloudRouter
 * and its route tables.
 */
public final class ServiceLocator {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public static ServiceLocator get() {
        return INSTANCE;
    }

    public static ServiceLocator getRouter() {
        return INSTANCE;
    }

    /** The service registered for the interface, or null when none is. */
    public <T> T getService(Class<? extends T> service) {
        return CloudRouter.getInstance().getService(service);
    }

    /**
     * Same lookup as getService, under a shorter name.
     */
    public <T> T get(Class<? extends T> service) {
        return getService(service);
    }

    /**
     * The route is looked up when build is called; the returned Request only wraps it until a
     * navigation call.
     */
    public Request build(String path) {
        return new Request(CloudRouter.getInstance().route(path));
    }

    /** Opens the page of the route with the extras, for a result when requestCode >= 0 and context is an activity. */
    public void navigate(Context context, String path, Bundle extras, int requestCode) {
        RouterRequest request = CloudRouter.getInstance().route(path);
        // Null extras are skipped rather than passed to withBundle.
        if (extras != null) {
            request.withBundle(extras);
        }
        // A result is requested only when both hold. For example, navigate(appContext, path, null,
        // 5) with a non-activity context falls back to navigateWith, and so does any negative
        // requestCode.
        if (requestCode >= 0 && context instanceof Activity) {
            request.navigateForResult((Activity) context, requestCode);
        } else {
            request.navigateWith(context);
        }
    }

    /** A page request: extras are added, then navigate starts the page (or returns the fragment / provider). */
    public static final class Request {
        private final RouterRequest request;

        Request(RouterRequest request) {
            this.request = request;
        }

        public Request withString(String key, String value) {
            request.withString(key, value);
            return this;
        }

        public Request withParcelable(String key, Parcelable value) {
            request.withParcelable(key, value);
            return this;
        }

        /**
         * Picks the typed postcard setter by the value's runtime class, in this order, so a value
         * that is both Parcelable and Serializable is stored as Parcelable. A null value removes
         * any extra already under the key instead of storing null, and any other type throws
         * IllegalArgumentException.
         */
        public Request putExtra(String key, Object value) {
            Postcard postcard = request.getPostcard();
            if (value instanceof String) {
                postcard.withString(key, (String) value);
            } else if (value instanceof Integer) {
                postcard.withInt(key, (Integer) value);
            } else if (value instanceof Long) {
                postcard.withLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                postcard.withBoolean(key, (Boolean) value);
            } else if (value instanceof Parcelable) {
                postcard.withParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                postcard.withSerializable(key, (Serializable) value);
            } else if (value == null) {
                postcard.getExtras().remove(key);
            } else {
                throw new IllegalArgumentException("unsupported extra " + key + ": " + value.getClass());
            }
            return this;
        }

        public Request with(Bundle bundle) {
            request.withBundle(bundle);
            return this;
        }

        /**
         * Unlike ServiceLocator.navigate, this does not check requestCode or the activity before
         * asking for a result.
         */
        public void navigation(Activity activity, int requestCode) {
            request.navigateForResult(activity, requestCode);
        }

        public Object navigation() {
            return request.navigate();
        }

        public Object navigation(Context context) {
            return request.navigateWith(context);
        }

        /**
         * Same call as navigation(Context), under another name.
         */
        public Object navigate(Context context) {
            return request.navigateWith(context);
        }

        /** The postcard with its destination filled from the route tables. */
        public Postcard build() {
            Postcard postcard = request.getPostcard();
            // completion resolves the path against the route tables without starting any page, so
            // the caller can inspect the destination first.
            LogisticsCenter.completion(postcard);
            return postcard;
        }
    }
}
