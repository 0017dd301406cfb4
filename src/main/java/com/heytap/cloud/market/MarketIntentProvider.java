package com.heytap.cloud.market;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.heytap.cloud.router.service.MarketProvider;

import utils.CloudLog;

import java.util.Locale;

@Route(path = "/market/provider")
public class MarketIntentProvider implements MarketProvider {

    @Override
    public void openMarket(Context context, String packageName) {
        Uri uri = Uri.parse(String.format(Locale.CHINA, "market://details?id=%s&caller=%s", packageName, context.getPackageName()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // without this flag can throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = context.getPackageManager();
        try {
            // The second market package is tried when this lookup throws or when the first is
            // installed but disabled.
            PackageInfo pkgInfo = packageManager.getPackageInfo("com.oppo.market", 0);
            if (pkgInfo != null && pkgInfo.applicationInfo != null && pkgInfo.applicationInfo.enabled) {
                intent.setPackage("com.oppo.market");
            } else {
                throw new PackageManager.NameNotFoundException("com.oppo.market");
            }
        } catch (Exception e) {
            try {
                PackageInfo pkgInfo = packageManager.getPackageInfo("com.heytap.market", 0);
                if (pkgInfo != null && pkgInfo.applicationInfo != null && pkgInfo.applicationInfo.enabled) {
                    intent.setPackage("com.heytap.market");
                }
            } catch (Exception e1) {
                // If the second package is missing too, the intent keeps no package; if it is
                // present but disabled, the same happens without a log line.
                CloudLog.error("MarketProviderImpl", "createMarketIntent e " + e1);
            }
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CloudLog.error("MarketProviderImpl", "openMarket e " + e);
        }
    }

    @Override
    public void init(Context context) {
        // Keeps no state; initialisation only writes a log line.
        CloudLog.info("MarketProviderImpl", "init");
    }
}
