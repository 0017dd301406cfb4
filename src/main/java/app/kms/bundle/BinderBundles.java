/*
 * Wraps an IBinder in a new Bundle under one fixed key and reads it back, giving null for a null
 * Bundle.
 */
package app.kms.bundle;

import android.os.Bundle;
import android.os.IBinder;

public class BinderBundles {
    public static Bundle toBundle(IBinder binder) {
        Bundle params = new Bundle();
        params.putBinder("external_binder", binder);
        return params;
    }

    public static IBinder fromBundle(Bundle params) {
        return (params == null) ? null : params.getBinder("external_binder");
    }
}
