// Stand-in for the phone vendor's app-feature provider (system feature switches read through a content provider):
// this phone's system declares no such features, so every feature reads as absent.
package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;

public final class AppFeatureProviderUtils {
    private AppFeatureProviderUtils() {
    }

    /** Whether the system declares the feature. */
    public static boolean d(ContentResolver resolver, String feature) {
        return false;
    }
}
