/*
 * Returns the duid from DeviceIdManager using the application context, turning a null context, a
 * thrown exception or a null result into an empty string, so callers never receive null.
 */
package device.id;

import android.content.Context;
import log.facade.LogFacade;

public final class IdTool
{

    public static String getId(Context context)
    {
        String id = "";
        String result = null;
        try
        {
            if (context != null)
            {
                id = DeviceIdManager.getDuid(context.getApplicationContext());
            }
            result = id;
        }
        catch (Exception exception)
        {
            LogFacade.logTrace("IdTool", "", exception);
            result = id;
        }
        id = result;
        if (result == null)
        {
            id = "";
        }
        return id;
    }
}
