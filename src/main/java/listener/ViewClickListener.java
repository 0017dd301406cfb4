package listener;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops clicks coming faster than the interval after the last one. */
public abstract class ViewClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500L;

    private long lastClickTime;

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onViewClick(view);
    }

    public abstract void onViewClick(View view);
}
