/*
 * Application entry point that wraps attachBaseContext and onCreate with start-up monitor calls
 * and hands initialisation to AppInitManager. It adjusts display density on attach and on
 * configuration changes. It supplies a WorkManager configuration whose exception handlers only
 * log. Under memory pressure it trims the Glide request manager from a background task, which
 * moves to the UI thread once privacy consent is confirmed.
 */
package com.heytap.cloud;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.work.Configuration;

import utils.CloudLog;

import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.glide.CloudGlide;
import com.heytap.cloud.performance.api.CloudPerformanceManager;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;

import thread.ThreadUtils;

import app.init.AppInitManager;

public class CloudHeytapApplication extends Application implements Configuration.Provider {

    private void trimGlideMemory(int level) {
        CloudGlide.getRequestManager(getApplicationContext()).trimMemory(level);
    }

    /**
     * Runs on a ThreadUtils worker from onTrimMemory, where the consent check is made. The trim is
     * posted to the UI thread and is skipped entirely until the user has agreed.
     */
    private void trimGlideMemoryIfAllowed(int level) {
        if (CloudPrivacyManager.isAgreed(getApplicationContext())) {
            ThreadUtils.runOnUiThread(() -> trimGlideMemory(level));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        CloudPerformanceManager.INSTANCE.getStartUpMonitor().onAttachStart();
        CloudLog.debug("CloudHeytapApplication", "attachBaseContext.");
        // Density is updated on the base context before super.attachBaseContext attaches it, and
        // AppInitManager runs only after the attach.
        AppUtils.updateDisplayDensity(base, base.getResources());
        super.attachBaseContext(base);
        AppInitManager.attachBaseContext(this, base);
        CloudPerformanceManager.INSTANCE.getStartUpMonitor().onAttachEnd();
    }

    /**
     * Provided through Configuration.Provider so WorkManager is built from this configuration;
     * both handlers only log the throwable's message.
     */
    @Override
    @NonNull
    public Configuration getWorkManagerConfiguration() {
        Configuration.Builder builder = new Configuration.Builder();
        builder.setInitializationExceptionHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CloudLog.error("CloudHeytapApplication", "workManager init error: " + throwable.getMessage());
            }
        });
        builder.setSchedulingExceptionHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CloudLog.error("CloudHeytapApplication", "workManager schedule error: " + throwable.getMessage());
            }
        });
        Configuration configuration = builder.build();
        CloudLog.debug("CloudHeytapApplication", "heytapCloud WorkManagerConfiguration");
        return configuration;
    }

    @Override
    public void onConfigurationChanged(@NonNull android.content.res.Configuration newConfig) {
        CloudLog.debug("CloudHeytapApplication", "onConfigurationChanged.");
        // The resources configuration is refreshed only when updateConfigurationDensity returns
        // true, and this is done before super.onConfigurationChanged passes newConfig on.
        if (AppUtils.updateConfigurationDensity(this, newConfig)) {
            Resources resources = getResources();
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        CloudPerformanceManager.INSTANCE.getStartUpMonitor().onApplicationCreateStart();
        super.onCreate();
        AppInitManager.onCreate(this);
        CloudPerformanceManager.INSTANCE.getStartUpMonitor().onApplicationCreateEnd();
    }

    @Override
    public void onTerminate() {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug("CloudHeytapApplication", "Application onTerminate");
        }
        ThreadUtils.shutdown();
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // super runs first on the calling thread. The consent check and the trim are queued with
        // ThreadUtils.execute, so this callback returns without waiting.
        ThreadUtils.execute(() -> trimGlideMemoryIfAllowed(level));
    }
}
