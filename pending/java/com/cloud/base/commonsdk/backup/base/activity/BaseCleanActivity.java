/*
 * Base activity that nests a subclass layout inside a shared layout with a toolbar and app bar.
 * onCreate calls initPreContent first. When getLayoutResId is not -1, it then inflates the shared
 * layout, adds the subclass view to the root LinearLayout at full width and height, and sets up
 * the toolbar, status bar and back navigation. initData always runs last. On the -1 path the
 * toolbar and root layout fields stay null, which is why the menu and background helpers check
 * them for null.
 */
package com.cloud.base.commonsdk.backup.base.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.heytap.cloud.R;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.heytap.cloud.base.BaseCommonActivity;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;

import p4.ImmersiveUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

public abstract class BaseCleanActivity extends BaseCommonActivity {
    protected NearToolbar toolbar;
    private LinearLayout rootLayout;

    /**
     * Reads R.id.toolbar and R.id.abl from the content view, so it can only run after
     * setContentView. The app bar gets a top padding equal to the status bar height, so the
     * toolbar starts below that area.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);
        NearAppBarLayout appbar = (NearAppBarLayout) findViewById(R.id.abl);
        appbar.setBackgroundColor(ContextCompat.getColor(this, R.color.cloud_home_bg_color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appbar.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
        ImmersiveUtils.applyImmersive(this);
        StatusBarUtils.initWindow(getWindow());
        // Runs after setSupportActionBar, so the action bar it changes is this toolbar.
        setHomeUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCleanActivity.this.finish();
            }
        });
        // With the default isDarkStatusIcons of true, the negation passes false here; a subclass
        // that returns false passes true.
        StatusBarUtils.setStatusBar(this, R.color.cloud_home_bg_color, !isDarkStatusIcons());
    }

    /**
     * Clears the menu first, so repeated calls replace it instead of appending the items of a
     * second inflate.
     */
    public void inflateToolbarMenu(int menuId) {
        if(toolbar != null) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(menuId);
        }
    }

    protected boolean isActivityActive() {
        if (isDestroyed() || isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * Only menu group 0 is toggled; items in any other group keep their visibility.
     */
    public void setMenuGroupVisible(boolean visible) {
        if(toolbar != null) {
            toolbar.getMenu().setGroupVisible(0, visible);
        }
    }

    public void setRootBackground(Drawable drawable) {
        if(rootLayout != null) {
            rootLayout.setBackground(drawable);
        }
    }

    public void setHomeUpEnabled(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enable);
        }
    }

    protected boolean isDarkStatusIcons() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPreContent();
        int layoutId = getLayoutResId();
        // A layout id of -1 skips the shared layout and the toolbar setup entirely; initData still
        // runs.
        if(layoutId != -1) {
            setContentView(R.layout.base_clean_activity_layout);
            rootLayout = findViewById(R.id.clean_root);
            rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.cloud_home_bg_color));
            View childView = View.inflate(this, layoutId, null);
            rootLayout.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            initToolbar();
        }
        initData(savedInstanceState);
    }

    @Override
    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int getLayoutResId();


    protected abstract void initPreContent();
}
