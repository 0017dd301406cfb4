/*
 * Two fixed environments, each bundling an app id, app key, app secret and an int environment
 * value in public final fields; debug carries 1 and release 0.
 */
package com.heytap.cloud.account.contract;

public enum CloudAccountEnv {
    DEBUG("YOUR_DEBUG_APP_ID", "YOUR_DEBUG_APP_KEY", "YOUR_DEBUG_APP_SECRET", 1),
    RELEASE("YOUR_RELEASE_APP_ID", "YOUR_RELEASE_APP_KEY", "YOUR_RELEASE_APP_SECRET", 0);

    CloudAccountEnv(String appId, String appKey, String appSecret, int env) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.env = env;
    }

    public final String appId;
    public final String appKey;
    public final String appSecret;
    public final int env;
}
