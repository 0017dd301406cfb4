package app.veldavex;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * just use for AdapterView, like 'ListView'.
 *
 * <p>to avoid fast Click event in
 * {@link AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)}
 * <br>
 * note need to implement <i>onItemClickAccepted()</i>
 *
 */
public abstract class AvoidFastAdapterViewItemClickListener implements AdapterView.OnItemClickListener {
    private static final String TAG = "CloudAvoidFastAdapterViewItemClickListener";

    private final long minIntervalMillis = 1000;
    private long lastClickTime;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTimeMillis = System.currentTimeMillis();
        Log.i(TAG, "onItemClick currentTimeMillis:" + currentTimeMillis + ",lastClickTime:" + lastClickTime);
        if (Math.abs(currentTimeMillis - lastClickTime) >= minIntervalMillis) {
            onItemClickAccepted(parent, view, position, id);
            lastClickTime = currentTimeMillis;
        } else {
            Log.e(TAG, "Click too fast not response!!!");//nothing to do here
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // protected methods
    ////////////////////////////////////////////////////////////////////////////////////////////
    protected abstract void onItemClickAccepted(AdapterView<?> parent, View view, int position, long id);
}
