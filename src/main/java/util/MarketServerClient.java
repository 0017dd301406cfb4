package util;

import cloud.talrolor.CloudAppContext;

/**
 * Names the SDK's preference files after the host app, so two apps with the SDK keep theirs apart.
 */
public class MarketServerClient {

    public static String getPrefix() {
        if (CloudAppContext.getAppContext() == null) {
            return "aldator";
        }
        return CloudAppContext.getAppContext().getPackageName();
    }
}
