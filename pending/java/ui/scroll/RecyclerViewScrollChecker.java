/*
 * Answers, as a ScrollChecker, whether a RecyclerView can scroll for a drag delta on the axis the
 * caller names, and reports the list's axis from its layout manager.
 */
package ui.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.heytap.cloud.ui.view.refresh.ScrollChecker;

public class RecyclerViewScrollChecker extends ScrollChecker<RecyclerView> {

    public RecyclerViewScrollChecker(RecyclerView view) {
        super(view);
    }

    @Override
    public boolean canScroll(int orientation, int delta) {
        int direction = (int) (-Math.signum(delta));
        // The axis comes from the orientation argument, not from getOrientation; delta 6 becomes
        // direction -1 on that axis.
        if (orientation == ViewPager2.ORIENTATION_VERTICAL) {
            return view.canScrollVertically(direction);
        } else {
            return view.canScrollHorizontally(direction);
        }
    }

    @Override
    public int getOrientation() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        // With no layout manager set, the list reports vertical.
        return (layoutManager != null) ? layoutManager.getOrientation() : ViewPager2.ORIENTATION_VERTICAL;
    }

}
