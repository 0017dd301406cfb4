/*
 * A single instance passes the region on to the AccountProfileUpdater singleton, which stores it
 * only when it differs from the stored value.
 */
package region;

import android.content.Context;

import profile.AccountProfileUpdater;

/**
 * Saves the signed-in user's region with the rest of the account profile.
 */
public final class RegionManager {
    private static volatile RegionManager instance;
    private final AccountProfileUpdater profile;

    private RegionManager(Context context) {
        profile = AccountProfileUpdater.getInstance(context);
    }

    /**
     * Built once with double-checked locking. Later calls ignore their context.
     */
    public static RegionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RegionManager.class) {
                if (instance == null) {
                    instance = new RegionManager(context);
                }
            }
        }
        return instance;
    }

    public void saveRegion(Context context, String region) {
        profile.updateRegion(context, region);
    }
}
