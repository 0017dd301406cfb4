package viewtag;

import android.view.View;

/** Reads a view's keyed tag. */
public final class ViewTagUtil {
    private ViewTagUtil() {
    }

    public static Object getTag(View view, int key) {
        return view.getTag(key);
    }
}
