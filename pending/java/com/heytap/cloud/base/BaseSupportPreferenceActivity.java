/*
 * Base activity that hosts one COUIPreferenceFragment supplied by the subclass and builds the
 * screen around it. onCreate creates the delegate helper and attaches it around the superclass
 * onCreate. It then sets the content layout (the subclass id or a default), puts the fragment into
 * layout_content, and pads the app bar below the status bar. Finally it hands the launching intent
 * to a background task that reports the page entry and its source. New intents go through the same
 * task, and startActivityForResult does nothing while DeviceStateUtils.isBlocked(true) returns
 * true.
 */
package com.heytap.cloud.base;

import com.heytap.cloud.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.preference.COUIPreferenceFragment;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;
import com.heytap.cloud.privacy.CloudPrivacyAgreementActivity;

import executor.TaskExecutor;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;

import s2.DialogBuilder;
import s3.DeviceStateUtils;

import se.AppCompatDelegateHelper;
import se.DelegateOwner;

import v3.PreferenceSwitchHelper;

import zk.ReportHelper;

/**
 * 承载 COUIPreferenceFragment 的基类 Activity
 */

public abstract class BaseSupportPreferenceActivity extends CloudPrivacyAgreementActivity
        implements DelegateOwner
{
    /**
     * Container with id layout_content. The preference fragment is placed into it, and it is
     * passed to setupAppBarWithContent together with the app bar.
     */
    public FrameLayout contentFrame;
    /**
     * Assigned in initBaseState and null until then; while it is null, isActive returns false.
     */
    protected Context context;
    protected Bundle extras;
    protected AppBarLayout appBarLayout;
    private COUIToolbar toolbar;
    /**
     * Created once in onCreate. findPreferenceByKey, getPreferenceListView and
     * getCurrentPreferenceScreen dereference it with no null check, so they must not be called
     * before onCreate.
     */
    private COUIPreferenceFragment preferenceFragment;
    private AppCompatDelegateHelper delegateHelper = null;
    
    /**
     * Reporting is queued on TaskExecutor instead of running inline; IntentTask receives the
     * activity through the WeakActivityTask constructor.
     */
    private void handleIntent(Intent p1)
    {
        TaskExecutor.submit(new IntentTask(this, p1));
    }
    
    private void initBaseState()
    {
        this.context = this.getBaseActivity();
        this.handleIntent(this.getIntent());
    }
    
    private void initViews()
    {
        setupWindow();
        contentFrame = findViewById(R.id.layout_content);
        appBarLayout = findViewById(R.id.app_bar_layout);
        // Adds top padding equal to the status bar height so the app bar content sits below the
        // status bar; this applies on API 19 and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            appBarLayout.setPadding(
                    0, StatusBarUtils.getStatusBarHeight(BaseSupportPreferenceActivity.this), 0, 0);
        }
        setupAppBarWithContent(appBarLayout, contentFrame);
    }
    
    @Override
    public boolean isDefaultStyleEnabled()
    {
        return true;
    }
    
    protected boolean isActive()
    {
        // context is assigned before the intent is handled, so an exception thrown while queuing
        // the report still leaves context set.
        return context != null && !isDestroyed() && !isFinishing();
    }
    
    public void setToolbarNavigationIcon(int icon)
    {
        if (toolbar != null)
        {
            toolbar.setNavigationIcon(icon);
        }
    }
    
    private void onToolbarNavigationClick(View view)
    {
        handleNavigationBack();
    }
    
    protected void showPreferenceConfirm(Preference preference, Object newValue,
            Runnable yesRunnable)
    {
        // When the listener fires, PreferenceSwitchHelper is marked confirmed before yesRunnable
        // runs; yesRunnable may be null, in which case only the flag is set.
        DialogBuilder.getInstance().showConfirm(this, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                PreferenceSwitchHelper.setConfirmed(true);
                if (yesRunnable != null)
                {
                    yesRunnable.run();
                }
            }
        });
    }
    
    @Override
    public void finish()
    {
        super.finish();
    }
    
    @Override
    protected COUIToolbar initToolbar()
    {
        toolbar = this.findViewById(R.id.custom_toolbar);
        toolbar.setNavigationIcon(2131231573);
        // Navigation clicks go through onToolbarNavigationClick to handleNavigationBack.
        toolbar.setNavigationOnClickListener((v) -> {
            onToolbarNavigationClick(v);
        });
        return toolbar;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        
        // The helper is created before super.onCreate but receives getDelegate() only after
        // super.onCreate returns; keep this order when editing.
        delegateHelper = new AppCompatDelegateHelper(this);
        super.onCreate(savedInstanceState);
        delegateHelper.attachDelegate(this.getDelegate());
        com.garberex.appcompat.theme.COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this);
        
        // Any value other than -1 replaces the default layout. That layout must still contain
        // layout_content and app_bar_layout, because the fragment transaction and initViews look
        // them up by those ids.
        int contentLayoutId = getContentLayoutId();
        if (contentLayoutId != -1)
        {
            setContentView(contentLayoutId);
        }
        else
        {
            setContentView(R.layout.activity_base_preference_fragment);
        }
        
        preferenceFragment = createPreferenceFragment();
        // commit() is asynchronous, so the fragment's preferences are not inflated yet when
        // onCreate returns; onPreferencesLoaded signals when they are.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, preferenceFragment).commit();
        initViews();
        // Any exception thrown while setting context or queuing the report is only logged, so the
        // screen still opens.
        try
        {
            initBaseState();
        }
        catch (Exception e)
        {
            a4.Logger.e("BaseSupportPreferenceActivity",
                    " Exception e = " + e.getMessage());
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy()
    {
        // appBarLayout is assigned only in initViews, so it can be null here.
        if (appBarLayout != null)
        {
            appBarLayout.destroyDrawingCache();
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onNavigateUp()
    {
        finish();
        return true;
    }
    
    @Override
    protected void onNewIntent(Intent p1)
    {
        super.onNewIntent(p1);
        // Each new intent is reported the same way as the launching intent.
        handleIntent(p1);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // Both the settings menu item and the home/up button close the screen.
        if (itemId == R.id.action_menu_setting || itemId == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        // When the check returns true, the launch is silently dropped and onActivityResult
        // receives nothing for that request.
        if (DeviceStateUtils.isBlocked(true))
        {
            return;
        }
        
        super.startActivityForResult(intent, requestCode);
    }
    
    /**
     * T is inferred at the call site, so asking for the wrong preference type fails with a
     * ClassCastException in the caller.
     */
    public <T extends Preference> T findPreferenceByKey(String preferenceKey)
    {
        return preferenceFragment.findPreference(preferenceKey);
    }
    
    public abstract COUIPreferenceFragment createPreferenceFragment();
    
    public abstract void onPreferencesLoaded();
    
    public RecyclerView getPreferenceListView()
    {
        return preferenceFragment.getListView();
    }
    
    public PreferenceScreen getCurrentPreferenceScreen()
    {
        return preferenceFragment.getPreferenceScreen();
    }
    
    protected BaseSupportPreferenceActivity getBaseActivity()
    {
        return this;
    }
    
    /**
     * -1 selects activity_base_preference_fragment in onCreate; subclasses override this to supply
     * their own layout.
     */
    public int getContentLayoutId()
    {
        return -1;
    }
    
    @Override
    public boolean isDelegateEnabled()
    {
        return true;
    }
    
    private static class IntentTask extends WeakActivityTask<BaseSupportPreferenceActivity>
    {
        Intent intent;
        
        public IntentTask(BaseSupportPreferenceActivity activity, Intent intent)
        {
            super(activity);
            this.intent = intent;
        }
        
        /**
         * Always reports the page entry first. After that, a non-empty "enter_from" extra is
         * reported as well: a value containing a dot, such as "a.b", is first passed through
         * ReportHelper.parseSource, while "settings" is reported unchanged. With a null intent,
         * only the page entry is reported.
         */
        @Override
        public void execute(BaseSupportPreferenceActivity activity)
        {
            ReportHelper.reportPageEnter(activity);
            if (intent != null)
            {
                String enterFrom = intent.getStringExtra("enter_from");
                if (!TextUtils.isEmpty(enterFrom))
                {
                    if (enterFrom.contains("."))
                    {
                        ReportHelper.reportEnterFrom(ReportHelper.parseSource(enterFrom));
                    }
                    else
                    {
                        ReportHelper.reportEnterFrom(enterFrom);
                    }
                }
            }
            
        }
    }
    
    
}
