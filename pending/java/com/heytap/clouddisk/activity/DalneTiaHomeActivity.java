/*
 * Hosts the cloud drive home screen, whose content is a single list fragment. initViews records
 * the caller package passed in the intent, then either adds a new list fragment or, after
 * recreation, takes the first fragment the fragment manager already holds. initPageData queues a
 * background config refresh and pads the fragment container for the app bar. Back presses and the
 * toolbar home button go to the list fragment first, and the activity acts only when the fragment
 * returns true or no fragment is held. A user-state change refreshes config and reloads the list.
 */
package com.heytap.clouddisk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import com.heytap.cloud.R;
import com.heytap.clouddisk.fragment.DalneTiaListFragment;
import com.heytap.clouddisk.template.activity.CloudBaseActivity;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.platform.usercenter.tech_support.visit.annotation.VisitPage;

import logging.Logger;
import app.support.AppContextHolder;
import entry.ActivityHelper;

import java.util.List;

@VisitPage(desc = "云盘首页", pid = "cloud_drive")
public class DalneTiaHomeActivity extends CloudBaseActivity {

    private static final String TAG = "DalneTiaHomeActivity";

    private DalneTiaListFragment listFragment;

    @Override
    protected void initToolbar() {
        super.initToolbar();
    }

    @Override
    protected void initPageData() {
        // The refresh runs on the disk IO executor, off the main thread; the task reaches the
        // activity only through WeakActivityTask.
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new ConfigUpdateTask(this));

        FrameLayout frameLayout = findViewById(R.id.fragment_content);
        applyAppBarPadding(frameLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_belrafen_home;
    }

    @Override
    protected boolean isShowToolbar() {
        return true;
    }

    @Override
    public void onUserStateChanged() {
        super.onUserStateChanged();
        Logger.debug(TAG, "onPrivacyStatementSuccess  and  startLoadData()");
        // Config is refreshed before the list reloads, and this call does not check the network
        // the way ConfigUpdateTask does.
        DalneTiaSettingManager.getInstance().updateConfigIfNeed();
        listFragment.loadData();
    }

    @Override
    public void onBackPressed() {
        // A true result from the fragment lets default back handling run; false means the fragment
        // kept the press. With no fragment held, default handling always runs.
        if (listFragment != null ? listFragment.onBackPressed() : true){
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        listFragment = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // The home button follows the same rule as back: it is consumed (returns true) when
            // the fragment keeps the press.
            if (listFragment != null ? listFragment.onBackPressed() : true) {
                return super.onOptionsItemSelected(item);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        String from = null;
        // Any exception while reading the extra is logged and from stays null, so no caller is
        // recorded.
        try {
            from = getIntent().getStringExtra("from_package");
        } catch (Exception e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        }
        if (!TextUtils.isEmpty(from)) {
            ActivityHelper.setFrom(ActivityHelper.parseFrom(from));
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // another here would stack a duplicate; instead the first restored fragment is reused.
        if (savedInstanceState == null) {
            listFragment = DalneTiaListFragment.newInstance(null);
            fragmentManager.beginTransaction().add(R.id.fragment_content, listFragment).commit();
        } else {
            List<Fragment> fragments = fragmentManager.getFragments();
            if(!CollectionUtil.isEmpty(fragments)){
                listFragment = (DalneTiaListFragment) fragments.get(0);
            }
        }
    }

    /**
     * A static nested class keeps no hidden reference to the activity; the activity is handed to
     * WeakActivityTask instead.
     */
    private static class ConfigUpdateTask extends WeakActivityTask<DalneTiaHomeActivity> {

        public ConfigUpdateTask(DalneTiaHomeActivity dalneTiaHomeActivity) {
            super(dalneTiaHomeActivity);
        }

        @Override
        public void run(DalneTiaHomeActivity dalneTiaHomeActivity) {
            // When no network is available the refresh is simply skipped.
            if (NetworkUtil.isNetworkAvailable(AppContextHolder.context)) {
                Logger.debug(TAG, "updateConfigIfNeed");
                DalneTiaSettingManager.getInstance().updateConfigIfNeed();
            }
        }
    }
}
