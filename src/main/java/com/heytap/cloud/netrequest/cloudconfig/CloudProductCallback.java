/*
 * Receives version-update notices and supplies a string and integer version pair.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import kotlin.Pair;

public interface CloudProductCallback {
    void notifyProductUpdated(int currentVersion);

    Pair<String, Integer> productVersion();
}
