/*
 * Persists device ids in one private SharedPreferences file under the keys duid and ouid. Both
 * save methods ignore null or empty values and commit with apply, which updates the in-memory
 * preferences at once and writes to disk in the background. Only duid can be read back.
 */
package device.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class IdPreferences
{

    private static final SharedPreferences getPreferences(Context context)
    {
        // The context must be non-null.
        return context.getSharedPreferences("com.opos.cmn.third.id.prefs", Context.MODE_PRIVATE);
    }

    public static void saveDuid(Context context, String duid)
    {
        if (!TextUtils.isEmpty(duid))
        {
            SharedPreferences preferences = getPreferences(context);
            if (preferences != null)
            {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("duid", duid);
                editor.apply();
            }
        }
    }


    public static String getDuid(Context context)
    {
        String duid = "";
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null)
        {
            // Returns the empty string when no duid has been stored; DeviceIdManager reads that as
            // nothing cached.
            duid = preferences.getString("duid", duid);
        }
        return duid;
    }


    public static void saveOuid(Context context, String ouid)
    {
        if (!TextUtils.isEmpty(ouid))
        {
            SharedPreferences preferences = getPreferences(context);
            if (preferences != null)
            {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ouid", ouid);
                editor.apply();
            }
        }
    }


}
