/*
 * Base for pages built around a NearRecyclerView. After the parent toolbar setup, it pushes the
 * list below the app bar once the bar has been measured, lets items scroll under it and turns off
 * change animations. The showContent and hideContent hooks toggle the list's visibility, and the
 * adapter is released before the parent teardown. Subclasses must assign recyclerView in
 * initViews, which runs before initToolbar.
 */
package com.heytap.clouddisk.template.activity;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.heytap.cloud.R;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.nearme.dalnetia.util.DalneTiaUtil;

import p4.ImmersiveUtils;

import yc.RvAdapter;

public abstract class CloudRvBaseActivity extends CloudBaseActivity {

    protected NearRecyclerView recyclerView;
    /**
     * original top padding of the list plus the app bar height
     */
    protected int contentTopPadding;
    /**
     * 是否使用默认的list背景颜色
     */
    protected boolean useListBackground = false;

    protected RvAdapter adapter;

    @Override
    protected void initToolbar() {
        // The parent must run first, since it assigns appBarLayout, which is used below.
        super.initToolbar();
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);
        // Posted so that it runs after layout, when the app bar's measured height is known; the
        // alive check skips it if the page has already closed.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                if (DalneTiaUtil.checkActivityIsAlive(CloudRvBaseActivity.this)) {
                    // This is the list's own top padding plus the app bar height, e.g. 24 + 168 =
                    // 192 px. Left, right and bottom padding are reset to zero, and the list is
                    // then scrolled back toward the top by the same amount.
                    contentTopPadding = recyclerView.getPaddingTop() + appBarLayout.getMeasuredHeight();
                    recyclerView.setPadding(0, contentTopPadding, 0, 0);
                    recyclerView.setClipToPadding(false);
                    recyclerView.scrollBy(0, -contentTopPadding);
                }
            }
        });

        recyclerView.setClipToPadding(false);

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Read here, so it must be set before initToolbar, e.g. in a field initializer or in
        // initViews.
        if (useListBackground) {
            recyclerView.setBackground(getDrawable(R.drawable.cloud_listview_bg));
        }
        // Repeats the parent's status bar colour call with the flag set to true; this later call
        // is the one that remains.
        ImmersiveUtils.setStatusBarColor(this, R.color.disk_page_bg_color, true);
    }

    @Override
    public void hideContent() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, which detaches the presenter and unregisters the
        // listeners.
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void showContent() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

}
