/*
 * Answers, as a ScrollChecker, whether a COUIViewPager2 can still move for a drag delta, always
 * along the pager's own axis.
 */
package ui.scroll;

import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.viewpager.COUIViewPager2;

import com.heytap.cloud.ui.view.refresh.ScrollChecker;

public class CouiViewPagerScrollChecker extends ScrollChecker<COUIViewPager2> {

    public CouiViewPagerScrollChecker(COUIViewPager2 view) {
        super(view);
    }

    @Override
    public boolean canScroll(int orientation, int delta) {
        // The delta's sign is flipped: delta 12 gives direction -1, delta -4 gives 1, and 0 gives
        // 0. The orientation argument is ignored, and getOrientation picks the axis.
        int direction = (int) (-Math.signum(delta));
        if (getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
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
