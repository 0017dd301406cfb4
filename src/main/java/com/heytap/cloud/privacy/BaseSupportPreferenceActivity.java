/*
 * Base activity for preference screens: it sets the layout, places the fragment from
 * createPreferenceFragment into content_frame, prepares the toolbar and app bar padding, and
 * records where the user came from. Subclasses supply the fragment and a setupPreferences hook,
 * which BasePreferenceFragment calls once its XML is inflated; findPreferenceByKey then searches
 * that fragment. The entry source is read from the "enter_from" extra on create and on each new
 * intent, through a task, and stored in EnterId.
 */
package com.heytap.cloud.privacy;

import com.heytap.cloud.R;

import track.EnterId;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.preference.Preference;

import com.garberex.appcompat.preference.COUIPreferenceFragment;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.heytap.cloud.ui.CloudBaseActivity;
import thread.ThreadUtils;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;

@Deprecated(since = "10.9 版本废弃，请使用 CloudBaseActivity 配合 CloudPrivacyManager 替代")
public abstract class BaseSupportPreferenceActivity extends CloudBaseActivity {
    private COUIToolbar toolbar;

    /**
     * Container that receives the preference fragment and is padded under the action bar.
     */
    public FrameLayout contentFrame;

    protected AppBarLayout appBarLayout;
    private COUIPreferenceFragment preferenceFragment;
    /**
     * Set in initialize; isActivate counts a null value as inactive, so the activity reports
     * inactive until initialize has run.
     */
    protected Context activityContext;

    private static class EnterFromTask extends WeakActivityTask<BaseSupportPreferenceActivity> {
        Intent intent;

        public EnterFromTask(BaseSupportPreferenceActivity baseSupportPreferenceActivity, Intent intent2) {
            super(baseSupportPreferenceActivity);
            intent = intent2;
        }

        @Override
        public void execute(BaseSupportPreferenceActivity baseSupportPreferenceActivity) {
            // This check runs first, whatever the intent holds.
            EnterId.checkEnterFromChange(baseSupportPreferenceActivity);
            if (this.intent != null) {
                String stringExtra = this.intent.getStringExtra("enter_from");
                if (!TextUtils.isEmpty(stringExtra)) {
                    // A value containing a dot is treated as a package name and mapped; e.g. "a.b"
                    // is mapped, while "settings" is stored unchanged. Empty or missing values
                    // leave EnterId untouched.
                    if (stringExtra.contains(".")) {
                        EnterId.setEnterId(EnterId.mapPackageToEnterId(stringExtra));
                    } else {
                        EnterId.setEnterId(stringExtra);
                    }
                }
            }
        }
    }

    private void initialize() {
        activityContext = getActivityContext();
        handleEnterFrom(getIntent());
    }

    public abstract COUIPreferenceFragment createPreferenceFragment();

    /**
     * -1 selects the default cloud_activity_preference layout; a custom layout must still contain
     * the bar, content_frame and app_bar views, since they are looked up by id.
     */
    public int getContentLayoutId() {
        return -1;
    }

    protected BaseSupportPreferenceActivity getActivityContext() {
        return this;
    }

    @Override
    protected COUIToolbar getNearToolbar() {
        // Sets the navigation icon and its click handler, which leads to onBackPressedCompat, each
        // time the toolbar is requested.
        toolbar = findViewById(R.id.bar);
        toolbar.setNavigationIcon(R.drawable.cloud_lib_preference_base_gk_back);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        return toolbar;
    }

    private void initViews() {
        initToolbar();
        contentFrame = findViewById(R.id.content_frame);

        appBarLayout = findViewById(R.id.app_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Top padding equals the status bar height before the shared helper adjusts action bar
            // and content padding.
            appBarLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }

        setActionBarAndContentTopPadding(appBarLayout, contentFrame);

    }

    private void onNavigationClick(View view) {
        onBackPressedCompat();
    }

    public <T extends Preference> T findPreferenceByKey(String str) {
        // Usable only after onCreate created the fragment; a key not present yields null.
        return preferenceFragment.findPreference(str);
    }

    public abstract void setupPreferences();

    @Override
    protected boolean isActivate() {
        // Active only once initialize has set the context and while the activity is neither
        // finishing nor destroyed.
        return activityContext != null && !isDestroyed() && !isFinishing();
    }

    public void setNavigationIconRes(int drawableResId) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(drawableResId);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        trimTitle(this);

        com.garberex.appcompat.theme.COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this);

        int contentLayoutId = getContentLayoutId();
        // Any id other than -1 is taken as the subclass's own layout.
        if (contentLayoutId != -1) {
            setContentView(contentLayoutId);
        } else {
            setContentView(R.layout.cloud_activity_preference);
        }

        // commit is asynchronous, so the fragment's preferences are inflated after initViews has
        // set up the views.
        preferenceFragment = createPreferenceFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, preferenceFragment)
                .commit();

        initViews();

        // An exception while recording the entry source is logged, and the screen still opens.
        try {
            initialize();
        } catch (Exception e) {
            Log.e("BaseSupportPreferenceActivity", " Exception e = " + e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void trimTitle(Activity act) {
        // Keeps only the text after the last slash; e.g. "Cloud/Settings" becomes "Settings", and
        // a title without a slash stays as it is.
        String[] split = act.getTitle().toString().split("\\/");
        act.setTitle(split[split.length - 1]);
    }

    @Override
    protected void onDestroy() {
        LinearLayout linearLayout = this.appBarLayout;
        if (linearLayout != null) {
            // Releases the app bar's drawing cache before teardown.
            linearLayout.destroyDrawingCache();
        }
        super.onDestroy();
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reading the extra again lets a reused instance update the entry source.
        handleEnterFrom(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item finishes the activity; every other item goes to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    private void handleEnterFrom(Intent intent) {
        EnterFromTask enterFromTask = new EnterFromTask(this, intent);
        ThreadUtils.runTask(enterFromTask);
    }
}
