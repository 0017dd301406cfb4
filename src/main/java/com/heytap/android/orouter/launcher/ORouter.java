/*
 * Front end of the router. init must run once with the application before getInstance, which
 * throws until then. build splits a '/group/name' path into a postcard, and navigation hands it to
 * LogisticsCenter.completion, then acts on the resolved type: activities are started on the main
 * thread, providers come from the provider cache, and fragment, broadcast and content-provider
 * destinations are constructed fresh. Lost routes go to the caller's callback or, if none was
 * given, to a registered DegradeService.
 */
package com.heytap.android.orouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.heytap.android.orouter.core.LogisticsCenter;
import com.heytap.android.orouter.exception.HandlerException;
import com.heytap.android.orouter.exception.InitException;
import com.heytap.android.orouter.exception.NoRouteFoundException;

/**
 * The router: builds postcards for paths, completes them from the route tables and navigates
 * (starts the activity, or returns the provider / fragment instance).
 */
public final class ORouter {
    private static final String TAG = "ORouter";
    private static final String DEGRADE_SERVICE = "com.heytap.android.orouter.facade.service.DegradeService";
    private static volatile ORouter instance;
    /**
     * Set only after LogisticsCenter.init returns, so a repeated init does nothing and getInstance
     * throws until the tables are loaded.
     */
    private static volatile boolean hasInit;
    private static Context sContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ORouter() {
    }

    public static synchronized void init(Application application) {
        if (!hasInit) {
            sContext = application;
            LogisticsCenter.init(application);
            hasInit = true;
        }
    }

    public static ORouter getInstance() {
        if (!hasInit) {
            throw new InitException("ORouter::Init::Invoke init(context) first!");
        }
        if (instance == null) {
            synchronized (ORouter.class) {
                if (instance == null) {
                    instance = new ORouter();
                }
            }
        }
        return instance;
    }

    public Postcard build(String path) {
        // The group is the text between the first two slashes and must be non-empty:
        // "/buyguide/BuyGuideProvider" gives group "buyguide", while "/x" (indexOf is -1) and
        // "//x" (second slash at index 1) are rejected.
        if (TextUtils.isEmpty(path) || !path.startsWith("/") || path.indexOf('/', 1) <= 1) {
            throw new HandlerException("ORouter::Extract the default group failed, the path must be like '/group/name', path=" + path);
        }
        return new Postcard(path, path.substring(1, path.indexOf('/', 1)));
    }

    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        try {
            // Providers are found by Class.getName() in the provider index, not by path; an
            // unregistered name gives null.
            Postcard postcard = LogisticsCenter.buildProvider(service.getName());
            if (postcard == null) {
                return null;
            }
            LogisticsCenter.completion(postcard);
            // The unchecked cast trusts the tables: a provider registered under this name that is
            // not a T fails where the caller uses the result.
            return (T) postcard.getProvider();
        } catch (NoRouteFoundException ex) {
            Log.w(TAG, ex.getMessage());
            return null;
        }
    }

    public Object navigation(Context context, Postcard postcard, int requestCode, NavigationCallback callback) {
        // A null context falls back to the application from init, which as a non-activity context
        // later adds FLAG_ACTIVITY_NEW_TASK.
        Context current = context == null ? sContext : context;
        postcard.setContext(current);
        try {
            LogisticsCenter.completion(postcard);
        } catch (NoRouteFoundException ex) {
            Log.w(TAG, ex.getMessage());
            // A caller's callback takes precedence, and the degrade service is consulted only when
            // none was given.
            if (callback != null) {
                callback.onLost(postcard);
            } else {
                DegradeService degrade = degradeService();
                if (degrade != null) {
                    degrade.onLost(current, postcard);
                }
            }
            return null;
        }
        if (callback != null) {
            callback.onFound(postcard);
        }
        return navigate(current, postcard, requestCode, callback);
    }

    private DegradeService degradeService() {
        // The degrade service is looked up under a fixed service name; a failure to resolve it, or
        // a provider of another type, gives null, so resolving it never throws.
        Postcard postcard = LogisticsCenter.buildProvider(DEGRADE_SERVICE);
        if (postcard == null) {
            return null;
        }
        try {
            LogisticsCenter.completion(postcard);
            return postcard.getProvider() instanceof DegradeService ? (DegradeService) postcard.getProvider() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Object navigate(Context context, Postcard postcard, int requestCode, NavigationCallback callback) {
        switch (postcard.getType()) {
            case ACTIVITY:
                Intent intent = new Intent(context, postcard.getDestination());
                intent.putExtras(postcard.getExtras());
                if (postcard.getFlags() != 0) {
                    intent.addFlags(postcard.getFlags());
                }
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (!TextUtils.isEmpty(postcard.getAction())) {
                    intent.setAction(postcard.getAction());
                }
                Runnable start = () -> startActivity(context, intent, postcard, requestCode, callback);
                // Off the main thread the start is posted to the main looper and this method
                // returns null first, so onArrival may fire after navigation has returned.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    start.run();
                } else {
                    mainHandler.post(start);
                }
                return null;
            case PROVIDER:
                return postcard.getProvider();
            case FRAGMENT:
            // Broadcast and content-provider routes are also built with a no-arg constructor; only
            // fragments (androidx or framework) get the extras as arguments, and each call makes a
            // new instance.
            case BOARDCAST:
            case CONTENT_PROVIDER:
                try {
                    Object instance = postcard.getDestination().getConstructor().newInstance();
                    Bundle extras = postcard.getExtras();
                    if (instance instanceof androidx.fragment.app.Fragment) {
                        ((androidx.fragment.app.Fragment) instance).setArguments(extras);
                    } else if (instance instanceof android.app.Fragment) {
                        ((android.app.Fragment) instance).setArguments(extras);
                    }
                    return instance;
                } catch (Exception e) {
                    Log.e(TAG, "Fetch fragment instance error, " + e);
                    return null;
                }
            default:
                return null;
        }
    }

    private void startActivity(Context context, Intent intent, Postcard postcard, int requestCode, NavigationCallback callback) {
        // A request code counts only with an activity context; a negative code or a non-activity
        // context starts without a result.
        if (requestCode >= 0 && context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, postcard.getOptionsBundle());
        } else {
            ContextCompat.startActivity(context, intent, postcard.getOptionsBundle());
        }
        // Transition animations apply only when both are set (neither is -1) and the context is an
        // activity.
        if (postcard.getEnterAnim() != -1 && postcard.getExitAnim() != -1 && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
        }
        if (callback != null) {
            callback.onArrival(postcard);
        }
    }
}
