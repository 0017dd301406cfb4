/*
 * Reads the IMEI through ImeiReader and logs the result together with the elapsed milliseconds. A
 * null context logs a warning and returns an empty string. Any Throwable from the reader is logged
 * and also yields an empty string; otherwise the reader's value is returned as is.
 */
package device.id;

import android.content.Context;
import imei.ImeiReader;
import log.facade.LogFacade;

public final class ImeiTool
{

    public static String getImei(Context context)
    {
        long startTime = System.currentTimeMillis();
        String empty = "";
        String imei = null;
        String result = empty;
        if (context != null)
        {
            try
            {
                String value = ImeiReader.readImei(context);
                imei = value;
            }
            catch (Throwable throwable)
            {
                LogFacade.logTrace("ImeiTool", "getImei", throwable);
                imei = empty;
            }
            result = imei;
        }
        else
        {
            LogFacade.logWarn("ImeiTool", "getImei failed, context is null");
        }
        LogFacade.logInfo("ImeiTool", "getImei result:" + result + " costTime:" + (System.currentTimeMillis() - startTime));
        return result;
    }
}
