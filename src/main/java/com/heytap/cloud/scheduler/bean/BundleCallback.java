/*
 * Callback interface through which a caller receives a result Bundle.
 */
package com.heytap.cloud.scheduler.bean;

import android.os.Bundle;

public interface BundleCallback {
    void onBundle(Bundle result);
}
