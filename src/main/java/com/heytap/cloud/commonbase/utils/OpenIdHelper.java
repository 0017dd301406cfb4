/*
 * Fetches three device identifiers (GUID, OUID and DUID) from DeviceIdentity and memoizes each in
 * its own static field. Each getter returns its cached value at once when non-empty. Otherwise it
 * initializes DeviceIdentity, queries it only if support is reported, and caches a non-empty
 * answer. Failures and unsupported devices leave the cache empty, so the next call tries again.
 */
package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import identity.DeviceIdentity;
import utils.CloudLog;

/**
 * read __og__id.
 */
public class OpenIdHelper {
    private static String TAG = "StdIDHelper";

    /**
     * An empty string marks a value not fetched yet; each field is only ever assigned a non-empty
     * result.
     */
    private static String openIdGuid = "";
    private static String openIdOuid = "";
    private static String openIdDuid = "";

    /**
     * get OpeniIdDuid.
     *
     * @param context Context arg.
     * @return string.
     */
    public static String getOpenIdDuid(final Context context) {

        String strDUID = "";
        long timeMills = System.currentTimeMillis();
        try {
            // The early return still runs the finally block, so the time for a cache hit is logged
            // too.
            if (!TextUtils.isEmpty(openIdDuid)) {
                return openIdDuid;
            }
            Log.i(TAG, "getOpenIdDUID Init");

            // init runs on every uncached attempt, before the support check, so it happens even on
            // devices that then report no support.
            DeviceIdentity.init(context);

            if (DeviceIdentity.isSupported()) {
                strDUID = DeviceIdentity.getDuid(context);
            } else {
                Log.i(TAG, "getOpenIdDUID sdk not isSupported");
            }
            if (!TextUtils.isEmpty(strDUID)) {
                openIdDuid = strDUID;
            }
        } catch (Exception e) {
            // Any exception from init or the lookup is logged, and the method returns the earlier
            // cached value, which is empty unless set before.
            CloudLog.error(TAG, e.toString());
        } finally {
            timeMills = System.currentTimeMillis() - timeMills;
            Log.i(TAG, "getOpenIdDUID costTime = " + timeMills);
        }
        return openIdDuid;
    }

    /**
     * get OpenIdGuid.
     *
     * @param context Context arg.
     * @return string.
     */
    public static String getOpenIdGuid(final Context context) {
        long timeMills = System.currentTimeMillis();
        CloudLog.warn(TAG, "getOpenIdGUID");
        try {
            if (!TextUtils.isEmpty(openIdGuid)) {
                return openIdGuid;
            }
            Log.i(TAG, "getOpenIdGUID Init");
            DeviceIdentity.init(context);
            String strGUID = "";
            if (DeviceIdentity.isSupported()) {
                strGUID = DeviceIdentity.getGuid(context);
            } else {
                Log.i(TAG, "getOpenIdGUID sdk not isSupported");
            }
            if (!TextUtils.isEmpty(strGUID)) {
                openIdGuid = strGUID;
            }
        } catch (Exception e) {
            CloudLog.error(TAG, e.toString());
        } finally {
            timeMills = System.currentTimeMillis() - timeMills;
            // Unlike the other two getters, this timing is logged through CloudLog instead of
            // android.util.Log.
            CloudLog.info(TAG, "getOpenIdGUID costTime = " + timeMills);
        }
        return openIdGuid;
    }

    /**
     * get OpenIdOuid.
     *
     * @param context Context arg.
     * @return string.
     */
    public static String getOpenIdOuid(final Context context) {

        String strOUID = "";
        long timeMills = System.currentTimeMillis();
        try {
            if (!TextUtils.isEmpty(openIdOuid)) {
                return openIdOuid;
            }
            Log.i(TAG, "getOpenIdOUID Init");

            DeviceIdentity.init(context);

            if (DeviceIdentity.isSupported()) {
                strOUID = DeviceIdentity.getOuid(context);
            } else {
                Log.i(TAG, "getOpenIdOUID sdk not isSupported");
            }
            if (!TextUtils.isEmpty(strOUID)) {
                openIdOuid = strOUID;
            }
        } catch (Exception e) {
            CloudLog.error(TAG, e.toString());
        } finally {
            timeMills = System.currentTimeMillis() - timeMills;
            Log.i(TAG, "getOpenIdOUID costTime = " + timeMills);
        }
        return openIdOuid;
    }
}
