/*
 * Answers, as a ScrollChecker, whether a ScrollView can scroll for a drag delta; it is handled as
 * vertical only, so horizontal queries return false.
 */
package ui.scroll;

import android.widget.ScrollView;

import androidx.viewpager2.widget.ViewPager2;

import com.heytap.cloud.ui.view.refresh.ScrollChecker;

public class ScrollViewScrollChecker extends ScrollChecker<ScrollView> {

    public ScrollViewScrollChecker(ScrollView view) {
        super(view);
    }

    @Override
    public boolean canScroll(int orientation, int delta) {
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            return false;
        } else {
            // Delta -5 becomes direction 1 and delta 5 becomes direction -1, checking against the
            // drag.
            int direction = (int) (-Math.signum(delta));
            return view.canScrollVertically(direction);
        }
    }

    @Override
    public int getOrientation() {
        return ViewPager2.ORIENTATION_VERTICAL;
    }

}
