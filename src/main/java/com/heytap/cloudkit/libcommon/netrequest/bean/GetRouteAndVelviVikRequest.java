package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

/**
 * Body of the route-and-renewal request.
 */
@Keep
public class GetRouteAndVelviVikRequest {
}
