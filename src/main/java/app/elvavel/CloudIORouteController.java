/*
 * Keeps one process-wide mgc string with logged access, and picks a random host address from a
 * route given as JSON. Parse failures and empty address lists yield an empty string and are
 * logged.
 */
package app.elvavel;

import android.text.TextUtils;

import com.heytap.aldator.libcommon.netrequest.bean.CloudIORoute;

import utils.CloudLog;

import java.security.SecureRandom;
import java.util.List;

import json.JsonUtil;

public class CloudIORouteController {
    /**
     * Volatile so a value set on one thread is seen on others. clearMgc can make it null, and
     * getMgc then returns an empty string.
     */
    private static volatile String mgc = "";

    public static void clearMgc() {
        mgc = null;
    }

    public static String pickHostFromRoute(String cloudUserRoute) {
        CloudIORoute route = JsonUtil.fromJson(cloudUserRoute, CloudIORoute.class);
        if (route == null) {
            CloudLog.error("CloudIORouteController", "getHttpRandomHost cloudUserRoute is empty");
            return "";
        }
        return pickRandomAddress(route.getAddress());
    }

    public static String pickRandomAddress(List<String> addressList) {
        if (addressList != null && !addressList.isEmpty()) {
            int length = addressList.size();
            CloudLog.info("CloudIORouteController", "getHttpRandomHost addressList size:" + length);
            String randomAddress = addressList.get(randomIndex(length));
            CloudLog.info("CloudIORouteController", "getHttpRandomHost address:" + randomAddress);
            return randomAddress;
        }
        CloudLog.error("CloudIORouteController", "getHttpRandomHost error addressList is null");
        return "";
    }

    public static String getMgc() {
        String cloudUserMgc = mgc != null ? mgc : "";
        if (TextUtils.isEmpty(cloudUserMgc)) {
            CloudLog.error("CloudIORouteController", "getMgc is empty");
        }
        return cloudUserMgc;
    }

    private static int randomIndex(int size) {
        // The bound always equals size for a positive size. For size 3: 3 % 4 is 3, so nextInt(3)
        // gives an index from 0 to 2. pickRandomAddress calls this only with a non-empty list.
        return new SecureRandom().nextInt(size % (size + 1));
    }

    public static void setMgc(String newMgc) {
        CloudLog.info("CloudIORouteController", "setMgc new_mgc:" + newMgc);
        mgc = newMgc;
    }
}
