package com.heytap.cloud;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The Application under Robolectric, which picks a class of this name over the manifest's: as the
 * platform does, it installs the manifest's content providers after attachBaseContext and before
 * onCreate (the account SDK's init provider, the KV provider, ...), which Robolectric leaves out. Each test is
 * a new process: it starts with fresh worker threads (Robolectric quits the loopers of the test before).
 */
public class TestCloudHeytapApplication extends CloudHeytapApplication {

    @Override
    protected void attachBaseContext(Context base) {
        thread.ThreadUtils.INSTANCE.shutdown();
        super.attachBaseContext(base);
        try {
            ProviderInfo[] providers = base.getPackageManager()
                    .getPackageInfo(base.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getConstructor().newInstance();
                provider.attachInfo(this, info);
                for (String authority : info.authority.split(";")) {
                    ShadowContentResolver.registerProviderInternal(authority, provider);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("content providers not installed", e);
        }
    }
}
