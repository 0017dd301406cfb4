/*
 * Decides whether a module's app may be prompted to re-enable now, and resolves the app behind a
 * module name through ModuleMapper. Each module's prompt history is a small JSON object with a
 * count and a timestamp, kept in a CachedKvStore. shouldForceEnable both reads and rewrites that
 * object.
 */
package com.cloud.module.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.context.GlobalContext;
import kv.store.CachedKvStore;
import utils.CloudLog;

public class ForceEnableHelper {
    /**
     * Returns null when the global context is missing or not an Application, when the module has
     * no mapped package, or when the package is not installed. Disabled components are still
     * matched, so a disabled app is found.
     */
    @Nullable
    public static PackageInfo getPackageInfo(String module) {
        Context context = GlobalContext.getContext();
        if (context == null || !(context instanceof Application)) {
            CloudLog.error("CloudForceEnableHelper", "getPackageInfo: context is null or not Application");
            return null;
        }
        Application application = (Application) context;
        PackageManager packageManager = application.getPackageManager();
        PackageInfo packageInfo = null;
        String packageName = ModuleMapper.getPackageByModule(module);
        if (!TextUtils.isEmpty(packageName)) {


            try {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.MATCH_DISABLED_COMPONENTS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }


    @Nullable
    public static String getAppLabel(String module) {
        PackageInfo packageInfo = getPackageInfo(module);
        String title = null;
        if (packageInfo != null) {
            title = packageInfo.applicationInfo.loadLabel(GlobalContext.getContext().getPackageManager()).toString();
        }
        return title;
    }

    /**
     * Overwrites the module's entry with the given count and the current time in milliseconds.
     */
    private static void saveForceEnableCount(String module, int count) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("count", count);
        map.put("ts", System.currentTimeMillis());
        CachedKvStore.getInstance(GlobalContext.getContext(), "force_enable_config").putString(module, new JSONObject(map).toString());
    }

    /**
     * Returns false when the module was already prompted three times this month, or once already
     * today; otherwise it records this call and returns true. Example: a stored count of 2 from
     * earlier this month, not today, returns true and stores 3. The next day, a count of 3 in the
     * same month returns false.
     */
    public static boolean shouldForceEnable(String module) {

        int maxCount = 3;
        CachedKvStore cloudCacheStore = CachedKvStore.getInstance(GlobalContext.getContext(), "force_enable_config");
        String jsonStr = cloudCacheStore.getString(module, "");


        boolean yearEqual = false;
        boolean monthEqual = false;
        boolean dayEqual = false;
        // With no stored entry the call passes and stores a count of 1.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int count = jsonObject.optInt("count");
                long lastTs = jsonObject.optLong("ts");

                Calendar thenCalendar = Calendar.getInstance();
                thenCalendar.setTimeInMillis(lastTs);
                Calendar nowCalendar = Calendar.getInstance();
                nowCalendar.setTimeInMillis(System.currentTimeMillis());

                // Calendar uses the device's default time zone, and the month only counts when the
                // year also matches, so the same month of different years does not match.
                if (thenCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                    yearEqual = true;
                }

                if (thenCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)) {
                    monthEqual = true;
                }
                if (count >= maxCount && yearEqual && monthEqual) {

                    return false;
                }

                if (thenCalendar.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH)) {
                    dayEqual = true;
                }
                // Day of month repeats every month, so it marks the same day only together with
                // equal year and month.
                if (yearEqual && monthEqual && dayEqual) {

                    return false;
                }
                // The count carries on only while the stored year and month match. A new month restarts
                // it at 1.
                saveForceEnableCount(module, yearEqual && monthEqual ? count + 1 : 1);
            } catch (JSONException e) {
                // A stored value that is not valid JSON skips the save and falls through to return
                // true.
                e.printStackTrace();
            }
        } else {
            saveForceEnableCount(module, 1);
        }
        return true;
    }

}
