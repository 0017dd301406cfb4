package com.heytap.cloudkit.libcommon.netrequest;

/**
 * CloudHostMgr's service makers as the kit's init and track code call them.
 */
public class CloudServiceCreator {

    /** A service on the gateway (basic) Retrofit. */
    public static <T> T createGatewayService(Class<T> service) {
        return CloudHostMgr.createGatewayService(service);
    }

    /** A service on the support Retrofit. */
    public static <T> T createSupportService(Class<T> service) {
        return CloudHostMgr.createSupportService(service);
    }
}
