/*
 * Throttles bottom navigation item selection: a selection within the interval of the last accepted
 * one is ignored. It is then reported as not handled, so the bar does not show it as selected.
 */
package app.veldavex;

import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.garberex.appcompat.material.navigation.NavigationBarView;

/**
 * just use for NavigationBarView item selected event.
 *
 * to avoid fast Click event in {@link NavigationBarView.OnItemSelectedListener#onNavigationItemSelected(MenuItem)}
 *
 * note need to implement <i>onItemSelectedAccepted()</i>
 *
 */
public abstract class AvoidFastItemSelectedListener implements NavigationBarView.OnItemSelectedListener {
    private static final String TAG = "CloudAvoidFastItemSelectedListener";

    /**
     * Default interval of one second. lastClickTime starts at zero, so the first selection is
     * always accepted.
     */
    private long minIntervalMillis = 1000;
    private long lastClickTime;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // protected methods
    ////////////////////////////////////////////////////////////////////////////////////////////
    protected abstract boolean onItemSelectedAccepted(MenuItem item);
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean click = false;
        Log.i(TAG, "onClick currentTimeMillis:" + currentTimeMillis + ",lastClickTime:" + lastClickTime);
        // Math.abs also accepts a selection when the clock has moved backwards by at least the
        // interval. Example: last 10000, now 8500, difference 1500, accepted.
        if (Math.abs(currentTimeMillis - lastClickTime) >= minIntervalMillis) {
            click = onItemSelectedAccepted(item);
            // Updated whenever the callback runs, even if it returns false, so a refused selection
            // still starts a new interval.
            lastClickTime = currentTimeMillis;
        } else {
            Log.e(TAG, "Click too fast not response!!!");
        }
        return click;
    }
}
