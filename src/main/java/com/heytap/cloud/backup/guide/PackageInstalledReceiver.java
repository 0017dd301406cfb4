/*
 * Listens for broadcasts. For a package-added action it takes the package name from the intent's
 * data URI and hands it to PackageUtils.onPackageAdded. Null intents, other actions and intents
 * without data are ignored.
 */
package com.heytap.cloud.backup.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util2.PackageUtils;

import logging.Logger;

public class PackageInstalledReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("PackageInstalledReceiver", "onReceive.");
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger.d("PackageInstalledReceiver", "onReceive action: " + action);
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            Uri packageUri = intent.getData();
            if (packageUri != null) {
                // For a package-added broadcast, the scheme-specific part of the data URI is the
                // package name.
                String packageName = packageUri.getSchemeSpecificPart();
                Logger.d("PackageInstalledReceiver", "PackageInstalledReceiver package add, pkgName = " + packageName);
                PackageUtils.onPackageAdded(packageName);
            }
        }
    }
}
