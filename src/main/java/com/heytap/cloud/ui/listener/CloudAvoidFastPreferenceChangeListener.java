/*
 * Throttles preference changes: a change reaches handleChange only if at least one second has
 * passed since the last accepted one, otherwise returning false leaves the stored value unchanged.
 */
package com.heytap.cloud.ui.listener;

import android.util.Log;

import androidx.preference.Preference;

public abstract class CloudAvoidFastPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    private final long minInterval = 1000L;
    private long lastClickTime;
    
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        long currentTimeMillis = System.currentTimeMillis();
        Log.i("CloudAvoidFastPreferenceChangeListener", "onPreferenceChange currentTimeMillis:" + currentTimeMillis + ",lastClickTime:" + lastClickTime);
        // Example: last accepted at 10000 ms, now 10600 ms; the 600 ms gap is refused and
        // lastClickTime stays 10000.
        if (Math.abs(currentTimeMillis - lastClickTime) >= minInterval) {
            lastClickTime = currentTimeMillis;
            return handleChange(preference, newValue);
        }
        Log.e("CloudAvoidFastPreferenceChangeListener", "Click too fast not response!!!");
        return false;
    }
    
    protected abstract boolean handleChange(Preference preference, Object newValue);
    
}
