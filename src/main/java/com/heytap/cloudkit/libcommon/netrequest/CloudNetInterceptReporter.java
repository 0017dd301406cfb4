/*
 * Builds a "switch_close_net_intercept" tracking event in the "development" category and submits
 * it. The event carries the switch name from CloudSwitchManager2 and the URL passed in.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import cloud.evlato.TrackEvent;

import cloud.evlato.TrackManager;

import switches.CloudSwitchManager2;

public class CloudNetInterceptReporter {
    public static void reportCloseNetIntercept(String url) {
        TrackEvent trackEvent = new TrackEvent.Builder("development", "switch_close_net_intercept")
                .putParam("switch_name", CloudSwitchManager2.getInstance().getSwitchName())
                .putParam("intercept_url", url)
                .build();
        TrackManager.getInstance().track(trackEvent);
    }
}
