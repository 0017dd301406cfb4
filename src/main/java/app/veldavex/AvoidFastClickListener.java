package app.veldavex;

import android.util.Log;
import android.view.View;

/**
 * just use for View.onClick event.
 *
 * to avoid fast Click event in {@link View.OnClickListener#onClick(View)}, like 'ListView', 'Button'
 *
 * note need to implement <i>onClickAccepted()</i>
 *
 */
public abstract class AvoidFastClickListener implements View.OnClickListener {
    private static final String TAG = "CloudAvoidFastClickListener";

    private long minIntervalMillis = 1000;
    private long lastClickTime;


    @Override
    public void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        Log.i(TAG, "onClick currentTimeMillis:" + currentTimeMillis + ",lastClickTime:" + lastClickTime);
        if (Math.abs(currentTimeMillis - lastClickTime) >= minIntervalMillis) {
            onClickAccepted(view);
            lastClickTime = currentTimeMillis;
        } else {
            Log.e(TAG, "Click too fast not response!!!");
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * set interval of click
     *
     * @param intervalMillis interval. Unit:millisecond(ms)
     */
    public AvoidFastClickListener(int intervalMillis) {
        minIntervalMillis = intervalMillis;
    }

    /**
     * set default interval of click
     */
    public AvoidFastClickListener() {
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    // protected methods
    ////////////////////////////////////////////////////////////////////////////////////////////
    protected abstract void onClickAccepted(View view);
}
