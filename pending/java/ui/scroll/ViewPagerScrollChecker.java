/*
 * Answers, as a ScrollChecker, whether a classic ViewPager can page for a drag delta; it pages
 * horizontally only, so vertical queries return false.
 */
package ui.scroll;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.heytap.cloud.ui.view.refresh.ScrollChecker;

public class ViewPagerScrollChecker extends ScrollChecker<ViewPager> {

    public ViewPagerScrollChecker(ViewPager view) {
        super(view);
    }

    @Override
    public boolean canScroll(int orientation, int delta) {
        if (orientation == ViewPager2.ORIENTATION_VERTICAL) {
            return false;
        } else {
            // Delta 10 becomes direction -1 and delta -10 becomes direction 1 before the
            // horizontal check.
            int direction = (int) (-Math.signum(delta));
            return view.canScrollHorizontally(direction);
        }
    }

    @Override
    public int getOrientation() {
        return ViewPager2.ORIENTATION_HORIZONTAL;
    }

}
