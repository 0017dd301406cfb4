// Stands in for the support library's ActivityOptionsCompat (not on Maven Central) that ARouter's Postcard takes: holds an options bundle.
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {
    private final Bundle bundle;

    protected ActivityOptionsCompat(Bundle bundle) {
        this.bundle = bundle;
    }

    public static ActivityOptionsCompat of(Bundle bundle) {
        return new ActivityOptionsCompat(bundle);
    }

    public Bundle toBundle() {
        return bundle;
    }
}
