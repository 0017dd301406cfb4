/*
 * Hosts a subclass layout inside a fixed shell layout with a toolbar and a body area, then hands
 * setup to the subclass. onCreate inflates the view from getLayoutId into the shell's content
 * container, sets up the toolbar and fills the body container, and only after that calls initData.
 * A layout id of -1 skips all view setup, but initData still runs.
 */
package com.heytap.cloud.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.R;
import com.heytap.cloud.ui.CloudBaseActivity;

import com.heytap.cloud.commonbase.utils.ActivityUtils;

public abstract class BaseStorageActivity extends CloudBaseActivity {
    protected COUIToolbar toolbar;

    private ViewGroup contentContainer;

    private View customView;

    private FrameLayout bodyContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 means the subclass supplies no layout, so the toolbar and body steps are skipped as
        // well.
        int layoutId = getLayoutId();
        if (layoutId != -1) {
            setContentView(2131492957);
            contentContainer = findViewById(R.id.content_container);
            customView = View.inflate(this, layoutId, null);
            contentContainer.addView(customView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            initToolbar();
            initBodyLayout();
        }
        initData(savedInstanceState);
        ActivityUtils.setupWindow(this, null);
    }

    private void initToolbar() {
        setupToolbar();
        toolbar.setTitle(getTitle());
        toolbar.setTitleTextColor(getColor(2131099765));
        toolbar.setNavigationIcon(2131231915);
        applyStatusBarInset(findViewById(R.id.status_bar), customView);
    }

    public void initBodyLayout() {
        bodyContainer = findViewById(R.id.ll_body_container);
        LayoutInflater.from(this).inflate(2131493238, bodyContainer, true);
    }


    @Override
    protected COUIToolbar findToolbar() {
        // The toolbar field is assigned only here; until then setTitle falls back to the Activity
        // title.
        toolbar = findViewById(R.id.toolbar);
        return toolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        } else {
            super.setTitle(title);
        }
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int getLayoutId();
}
