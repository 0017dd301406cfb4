/*
 * Entry activity for an older route path. On creation it logs where the launching intent came from
 * and uploads a tracking event. It then passes the same intent to the route processor, which
 * handles the actual navigation.
 */
package com.heytap.cloud.old.route.activity;

import track.CloudTrackManagerV3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import app.deeplink.log.DeeplinkLogParams;
import utils.CloudLog;
import app.route2.RouteProcessor;
import com.heytap.cloud.commonbase.utils.ActivityUtils;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.platform.usercenter.tech_support.visit.annotation.VisitPage;

@Route(path = "/oldroute/ElvaVelActivity")
@VisitPage(ignore = true)
public class ElvaVelActivity extends CloudBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Logging runs before routing, so the event is recorded even if routing leaves this
        // screen.
        handleIntent(intent);
        RouteProcessor.route(this, intent);
    }

    private void handleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            // Both action and deeplink default to empty strings, so the log line and the tracking
            // params never contain a null for them.
            String deeplink = "";
            if (action == null) {
                action = "";
            }
            Uri uri = intent.getData();
            if (uri != null) {
                deeplink = uri.toString();
            }

            String callingPkg = ActivityUtils.getReferrer(this);
            CloudLog.warn(
                    "ElvaVelActivity",
                    "action = " + action + ", deeplink = " + deeplink + ", callingPkg = " + callingPkg);
            CloudTrackManagerV3.getInstance()
                    .upload2(DeeplinkLogParams.buildRouteCallParams(callingPkg, action, deeplink));
        } catch (Exception e) {
            CloudLog.error("ElvaVelActivity", "e = " + e.getMessage());
        }
    }
}
