/*
 * Base for backup screens. onCreate applies immersive and status-bar styling, then, unless the
 * subclass layout id is -1, sets a shared frame layout, inflates the subclass layout into its
 * clean_root container and sets up a back-navigating toolbar as the action bar. initContent runs
 * last in both cases, so subclasses build their content there.
 */
package com.heytap.cloud.backup.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.heytap.cloud.R;
import com.cloud.base.commonsdk.privacy.CloudPrivacyAgreementActivity;
import com.heytap.nearx.uikit.widget.NearToolbar;

import p4.ImmersiveUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

public abstract class BackupBaseActivity extends CloudPrivacyAgreementActivity {
    private View inflatedView;
    private ViewGroup cleanRoot;
    protected NearToolbar toolbar;

    private void onBackClicked(View v) {
        finish();
    }

    private void initToolbar() {
        this.toolbar = (NearToolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(getTitle());
        this.toolbar.setTitleTextColor(getColor(R.color.black_per_85));
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.nx_ic_titlebar_back);
        // Tapping the navigation icon finishes the activity.
        this.toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
        CoordinatorLayout root = (CoordinatorLayout) findViewById(R.id.coordinatorlayout_root);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveUtils.apply(this);
        StatusBarUtils.initWindow(getWindow());
        StatusBarUtils.setStatusBarColor(this, R.color.cl_007AFF, false);
        int layoutId = getLayoutId();
        // A layout id of -1 means the subclass wants no base frame, so no content view is set here
        // and the toolbar field stays unset.
        if (layoutId != -1) {
            setContentView(R.layout.base_storage_activity_layout);
            this.cleanRoot = (ViewGroup) findViewById(R.id.clean_root);
            this.inflatedView = View.inflate(this, layoutId, null);
            // The -1, -1 sizes are MATCH_PARENT for width and height, so the subclass layout fills
            // clean_root.
            this.cleanRoot.addView(this.inflatedView, new FrameLayout.LayoutParams(-1, -1));
            // This must follow setContentView, because initToolbar looks up its views in the
            // layout set above.
            initToolbar();
            initLoadingView();
        }
        initContent(savedInstanceState);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes the title to the toolbar, so the toolbar must already have been found by
        // initToolbar.
        this.toolbar.setTitle(title);
    }

    public void initLoadingView() {
        View loadingView = findViewById(R.id.loading_view);
    }

    protected abstract void initContent(Bundle bundle);

    /**
     * Return -1 to skip the shared frame and toolbar.
     */
    protected abstract int getLayoutId();
}
