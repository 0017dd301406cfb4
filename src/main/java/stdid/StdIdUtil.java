/*
 * Fetches device identifiers from DeviceIdentity, initialising it on each call that needs a fresh
 * value and returning "" when it is unsupported. getId and getAltId cache non-empty results in
 * static volatile fields for the life of the process. getStdId instead passes its value through
 * CipherUtil.crypt, stores it in private SharedPreferences and reads that back first. The
 * preferences are used only while the user is unlocked, so before unlock the id is fetched on
 * every call and not stored.
 */
package stdid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import identity.DeviceIdentity;
import log.AldaTorLogUtil;
import util.CipherUtil;
import util.MarketServerClient;

public class StdIdUtil {
    private static volatile String cachedId="";
    private static volatile String cachedAltId="";
    @WorkerThread
    public static String getId(Context context){
        // A null or empty cache falls through, so an unsupported or empty result is retried on the
        // next call.
        if (!TextUtils.isEmpty(cachedId)){
            return cachedId;
        }
        DeviceIdentity.init(context);
        if (DeviceIdentity.isSupported()){
            cachedId= DeviceIdentity.getId(context);
        }
        // A null from DeviceIdentity is returned as "" but leaves the cache null.
        return cachedId !=null?cachedId:"";

    }
    @WorkerThread
    public static String getStdId( Context context){
        String id = readStoredId(context);
        if(!TextUtils.isEmpty(id)){
            return id;
        }
        DeviceIdentity.init(context);
        if (DeviceIdentity.isSupported()){
            id = DeviceIdentity.getStdId(context);
            if (!TextUtils.isEmpty(id)){
                saveId(context,id);
            }
        }
        return id !=null?id:"";

    }
    @WorkerThread
    public static String getAltId(Context context){
        if (!TextUtils.isEmpty(cachedAltId)){
            return cachedAltId;
        }
        DeviceIdentity.init(context);
        if (DeviceIdentity.isSupported()){
            cachedAltId= DeviceIdentity.getAltId(context);
        }
        return cachedAltId !=null?cachedAltId:"";

    }
    private static String readStoredId(Context context){
        SharedPreferences preferences = getPrefs(context);
        if (preferences == null)
            return "";
        // The stored value goes through the same crypt call that saveId uses before it is
        // returned.
        if (preferences.contains("EN_GD")){
            return CipherUtil.crypt(preferences.getString("EN_GD",""));
        }
        return "";
    }
    private static SharedPreferences getPrefs(Context context){
        if (!isUserUnlocked(context))
            return null;
        // The file name joins MarketServerClient's prefix with a fixed suffix and is private to
        // this app.
        return context.getSharedPreferences(MarketServerClient.getPrefix()+"_AldaTor_StdIds",Context.MODE_PRIVATE);
    }
    private static boolean isUserUnlocked(Context context) {
        UserManager um = context.getSystemService(UserManager.class);
        // Without a UserManager the user is treated as unlocked.
        boolean isUserUnlocked= true;
        if (um != null) {
            isUserUnlocked = um.isUserUnlocked();
        }
        if (isUserUnlocked){
            AldaTorLogUtil.logError("CloudStdIdUtil","isUserUnlocked true");
        }
        return isUserUnlocked;
    }
    private static void saveId(Context context,String id){
        SharedPreferences preferences = getPrefs(context);
        if (preferences == null)
            return;
        String encryptId = CipherUtil.crypt(id);
        // commit writes synchronously, which these worker-thread callers can wait for.
        preferences.edit().putString("EN_GD",encryptId).commit();
    }
}
