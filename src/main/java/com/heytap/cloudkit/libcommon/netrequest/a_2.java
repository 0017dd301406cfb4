package com.heytap.cloudkit.libcommon.netrequest;

/**
 * Short names of CloudHostMgr's service makers used by the kit's init and track code.
 */
public class a_2 {

    /** A service on the gateway (basic) Retrofit. */
    public static <T> T d(Class<T> service) {
        return CloudHostMgr.createGatewayService(service);
    }

    /** A service on the support Retrofit. */
    public static <T> T c(Class<T> service) {
        return CloudHostMgr.createSupportService(service);
    }
}
