/*
 * Keeps a device duid and ouid in static volatile fields, with SharedPreferences as the persistent
 * copy. getDuid first fills an empty duid from preferences. On its first call with a context it
 * then starts refreshIds, which fetches both ids on a new thread and stores each non-empty result
 * in memory and in preferences. Because the fetch is asynchronous, getDuid returns the cached
 * value, possibly empty, without waiting for it.
 */
package device.id;

import android.content.Context;
import android.text.TextUtils;
import log.facade.LogFacade;

public class DeviceIdManager
{

    private static final String TAG = "d";
    private static volatile boolean initialized;
    private static volatile String duid = "";
    private static volatile String ouid = "";
    private static final byte[] lock = new byte[0];
    private static final byte[] secondaryLock = new byte[0];

    public static String getDuid(Context context){
        if(context != null && TextUtils.isEmpty(duid))
        {
            duid = IdPreferences.getDuid(context);
        }
        if (!initialized)
        {
            refreshIds(context);
        }
        return duid;
    }

    static String getOuid()
    {
        return ouid;
    }

    public static synchronized void refreshIds(final Context context)
    {
        if(context != null)
        {
            final Context appContext = context.getApplicationContext();
            // Set before the thread runs, so even a failed fetch counts as done and getDuid never
            // starts another refresh; a null context leaves it false, so the next call tries
            // again.
            initialized = true;
            // Fetch the ids off the calling thread and cache them in preferences
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        synchronized (lock)
                        {
                            String ouid = DeviceIdFetcher.fetchOuid(appContext);
                            String duid;
                            duid = DeviceIdFetcher.fetchDuid(appContext);
                            // Empty fetch results are skipped, which keeps any value already
                            // loaded from preferences.
                            if(!TextUtils.isEmpty(ouid)){
                                DeviceIdManager.ouid = ouid;
                                IdPreferences.saveOuid(appContext, getOuid());
                            }
                            if(!TextUtils.isEmpty(duid)){
                                DeviceIdManager.duid = duid;
                                IdPreferences.saveDuid(appContext, DeviceIdManager.duid);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        LogFacade.logTrace(TAG, "", e);
                    }

                }
            }).start();
        }

    }
}
