/*
 * Base activity that places a subclass layout in a CoordinatorLayout under an app bar, or uses the
 * subclass layout as is when hasCustomLayout returns true. onCreate runs initPreContent, builds
 * the content, sets up the toolbar and status bar and calls initData. It then pushes a chosen view
 * below the app bar once layout has measured it. Last, it posts a task that reports the activity
 * as ready to ActivityHelper, but only if the activity is still active when the task runs.
 */
package com.cloud.base.commonsdk.backup.base.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import entry.ActivityHelper;

import com.heytap.cloud.R;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import com.heytap.cloud.base.BaseCommonActivity;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;

import p4.ImmersiveUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

public abstract class BaseScrollActivity extends BaseCommonActivity {
    protected NearAppBarLayout appBarLayout;

    private CoordinatorLayout coordinatorRoot;
    protected NearToolbar toolbar;

    /**
     * Reads R.id.toolbar and R.id.abl from the content view, so a custom layout must contain both
     * ids; otherwise setTitle is called on a null toolbar and throws.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);
        NearAppBarLayout appbar = (NearAppBarLayout) findViewById(R.id.abl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appbar.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
        ImmersiveUtils.applyImmersive(this);
        StatusBarUtils.initWindow(getWindow());
        setHomeUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseScrollActivity.this.finish();
            }
        });
        // Unlike the clean variant, the value is passed without negation; with the default of
        // false it passes false.
        StatusBarUtils.setStatusBar(this, R.color.cloud_home_bg_color, isDarkStatusIcons());
    }

    /**
     * The app bar height is known only after measurement, so the padding is set in a global layout
     * callback. For example, an app bar measured at 168 px gives the target view a top padding of
     * 168 and zero on every other side, replacing any padding it had. The listener removes itself,
     * so later layout passes do not apply it again.
     */
    protected void applyContentPadding(){
        final View padingView = getPaddingTargetView();
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int paddingTop = appBarLayout.getMeasuredHeight();
                if(padingView != null){
                    padingView.setPadding(0, paddingTop, 0, 0);
                }

                appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    protected boolean isActivityActive() {
        if (isDestroyed() || isFinishing()) {
            return false;
        }
        return true;
    }


    protected  boolean isDarkStatusIcons(){
        return false;
    }

    @Override
    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    public void setHomeUpEnabled(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enable);
        }
    }

    /**
     * Returning true makes onCreate set getLayoutResId directly as the content view instead of
     * nesting it in the shared scroll layout.
     */
    protected boolean hasCustomLayout() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPreContent();
        int layoutId = getLayoutResId();
        if (!hasCustomLayout())
        {
            setContentView(R.layout.base_scroll_activity_layout);
            coordinatorRoot = findViewById(R.id.clean_root);
            appBarLayout = findViewById(R.id.abl);
            View childView = View.inflate(this, layoutId, null);
            coordinatorRoot.addView(childView, new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT));
        } else
        {
            setContentView(getLayoutResId());
            appBarLayout = (NearAppBarLayout) findViewById(R.id.abl);
        }
        initToolbar();
        initData(savedInstanceState);
        // Runs after initData, so getPaddingTargetView can return a view the subclass set up
        // there.
        applyContentPadding();
        // The task checks isActivityActive again when it runs, because by then the activity may be
        // finishing or destroyed.
        HandlerUtils.post(new ActivityWeakTask(this));
    }

    protected abstract View getPaddingTargetView();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int getLayoutResId();


    protected abstract void initPreContent();

    /**
     * A static nested class keeps no implicit reference to the enclosing activity; the activity
     * reaches it only through the WeakActivityTask constructor.
     */
    private static class ActivityWeakTask extends WeakActivityTask<BaseScrollActivity>
    {
        public ActivityWeakTask(BaseScrollActivity t) {
            super(t);
        }

        @Override
        public void run(BaseScrollActivity baseScrollActivity) {
            if (baseScrollActivity.isActivityActive()) {
                ActivityHelper.onActivityReady(baseScrollActivity);
            }
        }
    }
}
