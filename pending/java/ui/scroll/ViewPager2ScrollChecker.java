/*
 * Answers, as a ScrollChecker, whether a ViewPager2 can move for a drag delta on the axis the
 * caller names; getOrientation reports the pager's own setting.
 */
package ui.scroll;

import androidx.viewpager2.widget.ViewPager2;

import com.heytap.cloud.ui.view.refresh.ScrollChecker;

public class ViewPager2ScrollChecker extends ScrollChecker<ViewPager2> {

    public ViewPager2ScrollChecker(ViewPager2 view) {
        super(view);
    }

    @Override
    public boolean canScroll(int orientation, int delta) {
        // The sign is flipped, so a positive delta checks direction -1.
        int direction = (int) (-Math.signum(delta));
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            return view.canScrollHorizontally(direction);
        } else {
            return view.canScrollVertically(direction);
        }
    }

    @Override
    public int getOrientation() {
        return view.getOrientation();
    }

}
