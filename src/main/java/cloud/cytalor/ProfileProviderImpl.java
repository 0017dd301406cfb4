/*
 * Opens the profile feature screen and the settings screen for callers that look up the
 * "/profile/provider" route, adding window start options when the device's configuration or width
 * calls for them. It also stores one login observer handed in by a caller and returns it on
 * request. Clearing reports the notification switch state, and init does nothing.
 */
package cloud.cytalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import cloud.teltavo.NotificationSwitchManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.grid.COUIResponsiveUtils;
import com.heytap.cloud.router.service.ProfileProvider;
import com.heytap.cloud.ui.CloudAppFeatureActivity;
import com.heytap.cloud.ui.CloudAppSettingsActivity;
import com.heytap.cloud.ui.utils.FlexibleWindowHelper;

@Route(path = "/profile/provider")
public class ProfileProviderImpl implements ProfileProvider {
    /**
     * Starts as null, and each addLoginObserver call replaces it rather than adding to it, so
     * getLoginObserver returns whichever observer was stored last.
     */
    private Observer<Boolean> profileObserver = null;

    @Override
    public void init(Context context) {
    }

    @Override
    public void clear() {
        NotificationSwitchManager.Companion.reportSwitchStateIfNeeded();
    }

    @Override
    public void loadProfile(Context context) {
        Intent intent = new Intent(context, CloudAppFeatureActivity.class);
        Bundle optionsCompat = null;
        // Start options are built only when the current configuration counts as a flexible
        // activity; otherwise null is passed and the feature screen starts with default options.
        if (FlexibleWindowHelper.isFlexibleActivity(context.getResources().getConfiguration())) {
            optionsCompat = FlexibleWindowHelper.createStartActivityOptions();
        }
        context.startActivity(intent, optionsCompat);
    }

    @Override
    public void refreshProfile(Context context) {
        Intent intent = new Intent(context, CloudAppSettingsActivity.class);
        Bundle optionsCompat = null;
        // Here the choice uses the display width in pixels rather than the configuration: any
        // width not classed as a small screen gets the start options.
        if (!COUIResponsiveUtils.isSmallScreen(context, context.getResources().getDisplayMetrics().widthPixels)) {
            optionsCompat = FlexibleWindowHelper.createStartActivityOptions();
        }
        context.startActivity(intent, optionsCompat);
    }

    @NonNull
    @Override
    public Observer<Boolean> getLoginObserver() {
        return profileObserver;
    }

    @Override
    public void addLoginObserver(@NonNull Observer<Boolean> observer) {
        profileObserver = observer;
    }
}
