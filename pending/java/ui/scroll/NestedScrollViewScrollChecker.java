/*
 * Answers, as a ScrollChecker, whether a NestedScrollView can scroll for a drag delta; it is
 * treated as vertical only, so horizontal queries return false.
 */
package ui.scroll;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.heytap.cloud.ui.view.refresh.ScrollChecker;

public class NestedScrollViewScrollChecker extends ScrollChecker<NestedScrollView> {

    public NestedScrollViewScrollChecker(NestedScrollView view) {
        super(view);
    }

    @Override
    public boolean canScroll(int orientation, int delta) {
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            return false;
        } else {
            // The delta's sign is flipped, so delta 8 checks direction -1 and delta -8 checks
            // direction 1; a zero delta passes 0.
            int direction = (int) (-Math.signum(delta));
            return view.canScrollVertically(direction);
        }
    }

    @Override
    public int getOrientation() {
        return ViewPager2.ORIENTATION_VERTICAL;
    }

}
