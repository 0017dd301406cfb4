package cloud.fendarel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.heytap.android.orouter.launcher.ORouter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wraps ARouter's Postcard for navigating
 */
public final class RouterRequest {
    /**
     * Every with and add method changes this postcard and returns this, so settings stay in place
     * for every later navigate call on the same request.
     */
    private Postcard postcard;

    /**
     * Create a cloudRequest
     * @param postcard ARouter target model
     */
    public RouterRequest(Postcard postcard) {
        this.postcard = postcard;
    }

    /**
     * set flag for routing
     * @param flags flags to add
     * @return the object which target Route.
     */
    public RouterRequest addFlags(int flags) {
        postcard.addFlags(flags);
        return this;
    }

    /**
     * get Options' bundle
     * @return option's bundle
     */
    public Bundle getOptionsBundle() {
        return postcard.getOptionsBundle();
    }

    /**
     * get the target postcard
     * @return ARouter's postcard
     */
    public Postcard getPostcard() {
        return postcard;
    }

    /**
     * navigates with current router request
     * @return  result of navigate
     */
    public Object navigate() {
        // Passes a null context and a null callback.
        return navigateWith(null);
    }

    /**
     * navigates with current Router Request 
     * @param context original context
     * @return result of  navigate
     */
    public Object navigateWith(Context context) {
        return navigateWith(context, null);
    }

    /**
     * navigates with current Router Request
     * @param context original context
     * @param callback register callback when navigate action
     * @return result of  navigate
     */
    public Object navigateWith(Context context, NavigationCallback callback) {
        // Passes -1 as the request code, unlike navigateForResult, which passes the caller's
        // requestCode. Returns whatever that call returns.
        return ORouter.getInstance().navigation(context, postcard, -1, callback);
    }

    /**
     * Request navigates with current router request and for result
     * @param activity original activity
     * @param requestCode for result code
     */
    public void navigateForResult(Activity activity, int requestCode) {
        navigateForResult(activity, requestCode, null);
    }

    /**
     * Request navigates with current route request and for result
     * @param activity original activity from current context
     * @param requestCode for result code
     * @param callback callback for navigation lifecycle listener
     */
    public void navigateForResult(Activity activity, int requestCode, NavigationCallback callback) {
        // Same call as navigateWith, but with the activity and the caller's requestCode, and the
        // return value is discarded.
        ORouter.getInstance().navigation(activity, postcard, requestCode, callback);
    }

    /**
     * set target bundle
     * @param bundle data want to transfer to next activity
     * @return the object which target Route.
     */
    public RouterRequest withBundle(Bundle bundle) {
        postcard.with(bundle);
        return this;
    }

    /**
     * Sets data for this intent
     * @param action {@link  android.content.Intent#setAction}
     */
    public RouterRequest withAction(String action) {
        postcard.withAction(action);
        return this;
    }

    /**
     *  Adding a boolean vale to Bundle of Postcard
     * @param key Key will be pass to next activity or destroy by ARouter
     * @param value Value will be pass to next activity or destroy by ARouter
     * @return  the object which target Route.
     */
    public RouterRequest withBoolean(@Nullable String key, boolean value) {
        postcard.withBoolean(key, value);
        return this;
    }

    /**
     * Adding a int vale to Bundle of Postcard
     * @param key Key will be pass to next activity or destroy by ARouter
     * @param value Value will be pass to next activity or destroy by ARouter
     * @return the object which target Route.
     */
    public RouterRequest withInt(@Nullable String key, int value) {
        postcard.withInt(key, value);
        return this;
    }

    /**
     * Set options compat
     *
     * @param compat compat to next activity
     */
    @RequiresApi(16)
    public RouterRequest withOptionsCompat(ActivityOptionsCompat compat) {
        // A null compat is ignored, so any options set earlier are kept.
        if (null != compat) {
            postcard.withOptionsCompat(android.support.v4.app.ActivityOptionsCompat.of(compat.toBundle()));
        }
        return this;
    }

    /**
     * Adding a Parcelable vale to Bundle of Postcard
     * @param key Key will be pass to next activity or destroy by ARouter
     * @param value Value will be pass to next activity or destroy by ARouter
     * @return the object which target Route.
     */
    public RouterRequest withParcelable(@Nullable String key, @Nullable Parcelable value) {
        postcard.withParcelable(key, value);
        return this;
    }

    /**
     * Adding a ParcelableArrayList vale to Bundle of Postcard
     * @param key Key will be pass to next activity or destroy by ARouter
     * @param value Value will be pass to next activity or destroy by ARouter
     * @return the object which target Route.
     */
    public RouterRequest withParcelableArrayList(@Nullable String key,
            @Nullable ArrayList<? extends Parcelable> value) {
        postcard.withParcelableArrayList(key, value);
        return this;
    }

    /**
     * Adding a Serializable vale to Bundle of Postcard
     * @param key Key will be pass to next activity or destroy by ARouter
     * @param value Value will be pass to next activity or destroy by ARouter
     * @return the object which target Route.
     */
    public RouterRequest withSerializable(@Nullable String key, @Nullable Serializable value) {
        postcard.withSerializable(key, value);
        return this;
    }

    /**
     * Adding a String vale to Bundle of Postcard
     * @param key Key will be pass to next activity or destroy by ARouter
     * @param value Value will be pass to next activity or destroy by ARouter
     * @return the object which target Route.
     */
    public RouterRequest withString(@Nullable String key, @Nullable String value) {
        postcard.withString(key, value);
        return this;
    }

    /**
     * Adding a ArrayList vale to Bundle of Postcard
     * @param key Key will be pass to next activity or destroy by ARouter
     * @param value Value will be pass to next activity or destroy by ARouter
     * @return the object which target Route.
     */
    public RouterRequest withStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
        postcard.withStringArrayList(key, value);
        return this;
    }

    @Override
    public String toString() {
        // The "mBundle" label shows the extras and the "optionsCompat" label shows the options
        // bundle. Object.toString() is added after a newline to tell instances apart.
        return "CloudPostcard{"
                + "uri=" + postcard.getUri()
                + ", tag=" + postcard.getTag()
                + ", mBundle=" + postcard.getExtras()
                + ", flags=" + postcard.getFlags()
                + ", timeout=" + postcard.getTimeout()
                + ", provider=" + postcard.getProvider()
                + ", greenChannel=" + postcard.isGreenChannel()
                + ", optionsCompat=" + postcard.getOptionsBundle()
                + ", enterAnim=" + postcard.getEnterAnim()
                + ", exitAnim=" + postcard.getExitAnim()
                + "}\n" + super.toString();
    }
}
