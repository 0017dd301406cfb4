/*
 * Hands out one shared instance per API kind. Each instance is created on the first request and
 * kept in a static map under a model-name key, so later calls return the same object.
 */
package com.cloud.base.commonsdk.protocol;

import java.util.HashMap;
import java.util.Map;

import checksecurity.CheckSecurityApi;
import api.MutiAccountApi;

public class ApiManager {
    private static final String CHECKSECURITYMODEL = "CheckSecurityModel";
    private static final String MUTIACCOUNTCONTROLMODEL = "MutiAccountControlModel";

    /**
     * Holds both API kinds under different keys, and each getter casts the stored object back to
     * its own type.
     */
    private static final Map<String, Object> mApiMap = new HashMap();

    public static CheckSecurityApi getCheckSecurityApi() {
        Object ret = mApiMap.get(CHECKSECURITYMODEL);
        if (ret != null) {
            return (CheckSecurityApi) ret;
        }
        CheckSecurityApi securityApi = new CheckSecurityApi();
        mApiMap.put(CHECKSECURITYMODEL, securityApi);
        return securityApi;
    }

    public static MutiAccountApi getMutiAccountApi() {
        Object ret = mApiMap.get(MUTIACCOUNTCONTROLMODEL);
        if (ret != null) {
            return (MutiAccountApi) ret;
        }
        MutiAccountApi securityApi = new MutiAccountApi();
        mApiMap.put(MUTIACCOUNTCONTROLMODEL, securityApi);
        return securityApi;
    }
}
