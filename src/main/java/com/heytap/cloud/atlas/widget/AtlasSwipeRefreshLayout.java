package com.heytap.cloud.atlas.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.heytap.cloud.ui.view.refresh.BounceLayout;
import com.heytap.cloud.ui.view.refresh.ViewScrollChecker;

/** Pull-to-refresh around an album list: a pull starts only at the list's top and while refresh is enabled. */
public class AtlasSwipeRefreshLayout extends BounceLayout {
    private final ViewScrollChecker checker = new ViewScrollChecker();

    public AtlasSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public AtlasSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setAdapter(RefreshHeaderAdapter adapter) {
        setHeaderView(adapter.createHeader(), this);
        setBounceCallBack(adapter);
    }

    /** A release past the header's height refreshes; the content follows a pull up to twice that. */
    public void setEnableRefreshHeight(int height) {
        setMDragDistanceThreshold(height);
        setMMaxDragDistance(height * 2);
    }

    public void setTargetView(View target) {
        bindScrollChecker(checker, target);
    }

    public void setEnableRefresh(boolean enable) {
        checker.setEnabled(enable);
    }

    public void stopRefreshing() {
        finishRefresh();
    }
}
