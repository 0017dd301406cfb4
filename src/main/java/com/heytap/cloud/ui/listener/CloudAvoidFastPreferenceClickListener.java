/*
 * Throttles preference clicks with a one-second window: handleClick runs only for an accepted
 * click, and a refused one returns false, reporting the click as unhandled.
 */
package com.heytap.cloud.ui.listener;

import android.util.Log;

import androidx.preference.Preference;

public abstract class CloudAvoidFastPreferenceClickListener implements Preference.OnPreferenceClickListener {
    private final long minInterval = 1000L;
    private long lastClickTime;
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        long currentTimeMillis = System.currentTimeMillis();
        Log.i("CloudAvoidFastPreferenceClickListener", "onPreferenceChange currentTimeMillis:" + currentTimeMillis + ",lastClickTime:" + lastClickTime);
        if (Math.abs(currentTimeMillis - lastClickTime) >= minInterval) {
            // Only accepted clicks move the window, so rapid taps are measured from the last
            // accepted one, not the last tap.
            lastClickTime = currentTimeMillis;
            return handleClick(preference);
        }
        Log.e("CloudAvoidFastPreferenceClickListener", "Click too fast not response!!!");
        return false;
    }
    
    protected abstract boolean handleClick(Preference preference);
    
}
