// Stands in for the phone vendor's com.oplus.flexiblewindow.FlexibleWindowManager: no flexible (floating) windows here, options go out as given.
package com.oplus.flexiblewindow;

import android.app.ActivityOptions;
import android.content.res.Configuration;
import android.os.Bundle;

public class FlexibleWindowManager {
    private static final FlexibleWindowManager INSTANCE = new FlexibleWindowManager();

    public static FlexibleWindowManager getInstance() {
        return INSTANCE;
    }

    /** The activity options as a bundle with the extra flags added. */
    public Bundle setExtraBundle(ActivityOptions options, Bundle extra) {
        Bundle bundle = options.toBundle();
        if (extra != null) {
            bundle.putAll(extra);
        }
        return bundle;
    }

    public static boolean isFlexibleActivity(Configuration configuration) {
        return false;
    }
}
