// Stands in for androidx.window 1.1's ActivityEmbeddingController (only window 1.0.0 is on Maven Central): an activity is
// embedded when split rules are registered and its window is narrower than the display.
package androidx.window.embedding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

public class ActivityEmbeddingController {
    private static final ActivityEmbeddingController INSTANCE = new ActivityEmbeddingController();

    public static ActivityEmbeddingController getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isActivityEmbedded(Activity activity) {
        if (SplitController.getInstance().getSplitRules().isEmpty()) {
            return false;
        }
        Rect window = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        Rect display = activity.getWindowManager().getMaximumWindowMetrics().getBounds();
        return window.width() < display.width();
    }
}
