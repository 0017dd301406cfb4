/*
 * Links an album page's refresh layout to the page. AtlasSwipeRefreshLayout.setAdapter takes the
 * header from createHeader and registers this object as its bounce callback. onRefresh passes the
 * event on to whichever AtlasViewCallback was set last. getHeaderHeight gives the pixel height a
 * page can hand to setEnableRefreshHeight.
 */
package com.heytap.cloud.atlas.widget;

import android.content.Context;

import com.heytap.cloud.R;
import com.heytap.cloud.ui.view.refresh.BaseHeaderView;
import com.heytap.cloud.ui.view.refresh.DefaultHeader;
import com.heytap.cloud.ui.view.refresh.RefreshListener;

/** The header an album page's refresh layout shows, and the page it tells when a pull is released. */
public class RefreshHeaderAdapter implements RefreshListener {
    private final Context context;
    private AtlasViewCallback refreshListener;

    public RefreshHeaderAdapter(Context context) {
        this.context = context;
    }

    public void setRefreshListener(AtlasViewCallback listener) {
        this.refreshListener = listener;
    }

    public int getHeaderHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.refresh_header_height);
    }

    BaseHeaderView createHeader() {
        return new DefaultHeader(context, null, 0);
    }

    @Override
    public void onRefresh() {
        // With no listener set, a refresh goes nowhere.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
