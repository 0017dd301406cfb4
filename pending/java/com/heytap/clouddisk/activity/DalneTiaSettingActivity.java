/*
 * Hosts one settings fragment under a toolbar. initViews creates and attaches the fragment on a
 * fresh start, or recovers the fragment the manager restored under the key "set", which both
 * onSaveInstanceState overloads write. initToolbar adjusts the layout when the activity runs in a
 * flexible window.
 */
package com.heytap.clouddisk.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.cloud.base.commonsdk.baseutils.FlexibleWindowUtils;
import utils.NightModeUtils;
import com.heytap.cloud.R;
import com.heytap.clouddisk.fragment.SettingFragment;
import com.heytap.clouddisk.template.activity.CloudBaseActivity;

import com.heytap.cloud.commonbase.utils.StatusBarUtils;
import p4.ImmersiveUtils;

public class DalneTiaSettingActivity extends CloudBaseActivity {

    /**
     * Kept so it can be saved and restored under "set"; null until initViews runs.
     */
    private SettingFragment settingFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_belrafen_setting;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        final FrameLayout fragmentContent = findViewById(R.id.fragment_content);
        applyAppBarPadding(fragmentContent);
        // In a flexible window a close icon replaces the navigation icon, night mode puts the dark
        // window background on both the bar and the content, and the content is pushed below the
        // bar.
        if (FlexibleWindowUtils.isFlexibleWindow(getResources().getConfiguration())) {
            setNavigationIconRes(R.drawable.cd_close_clear_material);
            if(NightModeUtils.isNightMode()){
                this.appBarLayout.setBackgroundColor(ResourceUtil.getColor(com.heytap.cloud.R.color.flexible_window_bg_color_in_dark_mode));
                fragmentContent.setBackgroundColor(ResourceUtil.getColor(com.heytap.cloud.R.color.flexible_window_bg_color_in_dark_mode));
            }
            this.appBarLayout.setPadding(0, DensityUtils.dp2px(16), 0, 0);
            // The bar's height is known only after layout, so a one-shot listener (removed first
            // so it fires once) sets the content's top padding to that height plus 12dp; a 168px
            // bar at density 3 gives 168 + 36 = 204px.
            this.appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int padTop = appBarLayout.getMeasuredHeight() + DensityUtils.dp2px(12f);
                    fragmentContent.setPadding(0, padTop, 0, 0);
                }
            });

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returns true whatever the base class returned, so the options menu is displayed.
        return true;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (settingFragment != null) {
            getSupportFragmentManager().putFragment(outState, "set", settingFragment);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (settingFragment != null) {
            getSupportFragmentManager().putFragment(outState, "set", settingFragment);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        FragmentManager fm1 = getSupportFragmentManager();
        // No saved state means a first start, so a new fragment replaces the container's content;
        // after recreation the manager has already restored the fragment and only the reference is
        // fetched.
        if (savedInstanceState == null) {
            settingFragment = new SettingFragment();
            fm1.beginTransaction().replace(R.id.fragment_content, settingFragment).commit();
        } else {
            settingFragment = (SettingFragment) fm1.getFragment(savedInstanceState, "set");
        }
        setTitle(getString(R.string.cd_setting));
        // 设置沉浸状态栏
        ImmersiveUtils.setImmersive(DalneTiaSettingActivity.this);
        StatusBarUtils.setTranslucentStatus(getWindow());
        // 设置状态栏颜色
        StatusBarUtils.setStatusBarColor(DalneTiaSettingActivity.this, com.heytap.cloud.R.color.cloud_home_bg_color, false);
    }

    @Override
    protected void initPageData() {

    }

}
