/*
 * Gson-mapped answer of the route request, carrying one IO route.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

import com.heytap.aldator.libcommon.netrequest.bean.CloudIORoute;

/**
 * Answer of the route-and-renewal request.
 */
@Keep
public class CloudIORouteData {
    /**
     * Null when the answer has no route.
     */
    public CloudIORoute route;
}
