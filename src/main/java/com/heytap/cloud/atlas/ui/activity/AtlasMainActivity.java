/*
 * Hosts the shared-atlas home screen: a toolbar, and a ViewPager tied to a two-tab layout where
 * page 0 lists albums and page 1 shows messages. The pager pages and the new-message observer are
 * set up only once the sync state reads 1, either in onCreate or later in onSwitchEnabled. Push
 * messages, tab and page changes, and each atlas-list update all re-register the observer that
 * draws the message tab's badge. An atlas picked from the create sheet is kept in
 * AtlasMainViewModel, so that onActivityResult can share into it.
 */
package com.heytap.cloud.atlas.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.base.commonsdk.atlas.AtlasSyncHelper;
import com.cloud.base.commonsdk.atlas.SyncHelper;
import com.cloud.base.commonsdk.atlas.agent.SyncShareManager;
import com.cloud.base.commonsdk.atlas.database.impl.SharedAlbumDaoImpl;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.NewMsgRes;
import com.cloud.base.commonsdk.atlas.push.AtlasMessage;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.tablayout.COUITabLayout;
import com.garberex.appcompat.tablayout.COUITab;
import com.heytap.cloud.R;
import com.heytap.cloud.atlas.ui.adapter.AtlasMainAdapter;
import com.heytap.cloud.atlas.viewmodel.AtlasListViewModel;
import com.heytap.cloud.atlas.viewmodel.AtlasMainViewModel;
import com.heytap.cloud.atlas.widget.AtlasBottomSheetDialog;
import com.heytap.cloud.atlas.widget.NearAtlasAppToolbar;
import com.heytap.cloud.commonbase.utils.NetworkUtils;

import atlasnav.AtlasPageNavigator;

import java.util.List;

import logging.Logger;
import dialog.DialogUtils2;

import push.AtlasPushManager;

import account.manager.CloudAccountManager;
import atlasutil.ShareUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

import thread.ThreadUtils;

@Route(path = "/atlas/AtlasMainActivity")
public class AtlasMainActivity extends BaseAtlasActivity implements ViewPager.OnPageChangeListener, COUITabLayout.COUIOnTabSelectedListener,
        AtlasPushManager.OnMessageListener {
    private AtlasMainViewModel mViewModel;
    private NearAtlasAppToolbar mToolbar;
    private ViewPager mViewPager;
    private COUITabLayout mTabLayout;

    /**
     * Read by onCreateOptionsMenu to decide whether the add-atlas menu is inflated; onPageSelected
     * sets it to true only on page 0.
     */
    private boolean menuVisible = true;

    /**
     * True only when AtlasSyncHelper reported state 1 in onCreate, or after onSwitchEnabled; until
     * then no pages exist and onResume skips observe().
     */
    private boolean mSDKReady = true;

    /**
     * Each emission of the atlas list re-registers the new-message observer, so the badge is
     * refreshed against fresh data.
     */
    private void onDataChanged(Object loaded) {
        observe();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Runs on a ThreadUtils worker from onStart because it queries the shared-album table. Returns
     * at once when that table is empty or when the network type is not 2; otherwise it asks
     * SyncShareManager to upload the queued rows.
     */
    private static void exeDirtyDataUpload() {
        List queryAll = SharedAlbumDaoImpl.getInstance().queryAll();
        if (queryAll.isEmpty() || NetworkUtils.getNetworkType() != 2) {
            return;
        }
        Logger.i("AtlasMainActivity", "exeDirtyDataUpload : dirtyData size = " + queryAll.size());
        SyncShareManager.Companion.getInstance().uploadDirtyData();
    }

    private void initViews() {
        mToolbar = (NearAtlasAppToolbar) findViewById(2131296438);
        mToolbar.setTitle(R.string.photo_first_page_tv_title);
        mToolbar.setSupportActionBar(this);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        COUITabLayout cOUITabLayout = (COUITabLayout) findViewById(R.id.tabLayout);
        mTabLayout = cOUITabLayout;
        // The tabs are cleared before the two are added, so index 0 is the album tab and index 1
        // is the message tab that updateMsgDot and onPageSelected rely on.
        cOUITabLayout.removeAllTabs();
        COUITab s = mTabLayout.newCOUITab().setText(getString(R.string.label_atlas_album));
        COUITab s2 = this.mTabLayout.newCOUITab().setText(getString(R.string.label_atlas_msg));
        mTabLayout.addTab(s, 0);
        mTabLayout.addTab(s2, 1);
    }

    private void setupListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AtlasMainActivity.this.onNavigationClick(view);
            }
        });
        mTabLayout.addOnTabSelectedListener(this);
        mViewPager.addOnPageChangeListener(this);
        // AtlasPushManager.INSTANCE is shared, so this registration must be undone in onDestroy,
        // or the manager keeps calling a destroyed activity.
        AtlasPushManager.INSTANCE.addListener(this);
    }

    private void initPages() {
        mViewPager.setAdapter(new AtlasMainAdapter(this));
        // The observer is bound to this activity's lifecycle, so it stops when the activity is
        // destroyed and needs no manual removal.
        new ViewModelProvider(this).get(AtlasListViewModel.class).getAtlasResLiveData().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                AtlasMainActivity.this.onDataChanged(obj);
            }
        });
        // Needs mViewModel, which onCreate assigns before calling initPages; when pages are built
        // late in onSwitchEnabled, the launching intent is handled only then.
        handleIntent(getIntent());
    }

    private void observe() {
        // Removing first lets onResume, push messages and list updates call this again and again
        // without stacking duplicate observers on the same LiveData.
        mViewModel.getNewMsgLiveData().removeObservers(this);
        mViewModel.getNewMsgLiveData().observe(this, new Observer() {
            @Override
            public final void onChanged(Object newMsgRes) {
                AtlasMainActivity.this.updateMsgDot((NewMsgRes) newMsgRes);
            }
        });
    }

    /**
     * Draws the badge on the message tab at index 1. A positive invite count sets point text,
     * capped so that 45 shows "45" and 120 shows "···". The hasNew flag then picks point mode 1;
     * without it the mode is set to 0 and an atlas sync is started.
     */
    private void updateMsgDot(NewMsgRes newMsgRes) {
        COUITab W = mTabLayout.getCOUITabAt(1);
        if (W == null) {
            return;
        }
        int inviteMsgCount = newMsgRes.getInviteMsgCount();
        if (inviteMsgCount > 0) {
            W.setPointMode(2);
            String pointText = "···";
            if (inviteMsgCount <= 99) {
                pointText = String.valueOf(inviteMsgCount);
            }
            W.getRedDot().setPointText(pointText);
        }
        if (newMsgRes.isHasNew()) {
            W.setPointNumber(0);
            W.setPointMode(1);
            return;
        }
        W.setPointNumber(0);
        W.setPointMode(0);
        SyncHelper.sync(this, "atlas", 0);
    }

    /**
     * Loads the intent extras into the view model; only a non-empty target message switches the
     * pager to the message page.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || mViewModel == null || mViewPager == null) {
            return;
        }
        mViewModel.restoreState(intent.getExtras());
        if (TextUtils.isEmpty(mViewModel.getTargetMessage())) {
            return;
        }
        mViewPager.setCurrentItem(1);
    }

    /**
     * The atlas is stored before navigating so onActivityResult can share into it when the next
     * screen returns.
     */
    private void onAtlasSelected(COUIBottomSheetDialog cOUIBottomSheetDialog, AtlasRes atlasRes) {
        mViewModel.setAtlasRes(atlasRes);
        cOUIBottomSheetDialog.dismiss();
        AtlasPageNavigator.navigateToAtlas(this);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private static void onSheetDismissed(DialogInterface dialogInterface) {
        if (dialogInterface instanceof AtlasBottomSheetDialog) {
            AtlasBottomSheetDialog cOUIBottomSheetDialog = (AtlasBottomSheetDialog) dialogInterface;
        }
    }

    /**
     * A user who is not logged in gets only a message dialog. A logged-in user gets the atlas
     * bottom sheet only if checkPermission passes; otherwise nothing is shown.
     */
    public void askCreateAtlas() {
        if (!CloudAccountManager.getInstance().isLogin2()) {
            DialogUtils2.showMessageDialog(this, getString(R.string.no_gc_login_tip), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    AtlasMainActivity.dismissDialog(dialogInterface, which);
                }
            });
        } else if (mViewModel.checkPermission(this)) {
            DialogUtils2.createBottomSheetDialog(this, (dialog, atlasRes) -> AtlasMainActivity.this.onAtlasSelected(dialog, atlasRes),
                    "2").setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    AtlasMainActivity.onSheetDismissed(dialogInterface);
                }
            });
        }
    }

    @Override
    public void onTabReselected(COUITab b_2Var) {
        Logger.i("AtlasMainActivity", "onTabReselected");
    }

    @Override
    public void onTabSelected(COUITab b_2Var) {
        // Tab taps drive the pager; onPageSelected drives the tabs the other way, so both stay on
        // the same index.
        mViewPager.setCurrentItem(b_2Var.getPosition());
    }

    @Override
    public void onTabUnselected(COUITab b_2Var) {
        Logger.i("AtlasMainActivity", "onTabUnselected");
    }

    /**
     * Re-registers the badge observer for each push. Only the listed type codes call
     * notifyPending, while notifyFinished runs whenever the message page is showing, whatever the
     * type.
     */
    @Override
    public void onAtlasMessage(AtlasMessage atlasMessage) {
        observe();
        if (atlasMessage.type.equals("0032") || atlasMessage.type.equals("0033") || atlasMessage.type.equals("0013")
                || atlasMessage.type.equals("0012") || atlasMessage.type.equals("0015") || atlasMessage.type.equals("0022")
                || atlasMessage.type.equals("0023")) {
            mViewModel.notifyPending();
        }
        if (this.mViewPager.getCurrentItem() == 1) {
            mViewModel.notifyFinished();
        }
    }

    @Override
    protected void showTip() {
        findViewById(android.R.id.content).setBackgroundColor(ContextCompat.getColor(this, R.color.atlas_airy_background_color));
        StatusBarUtils.setTransparentStatus(this);
        com.garberex.appcompat.theme.COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this);
        StatusBarUtils.setStatusBarColor(this, R.color.atlas_airy_background_color, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The request code is ignored. A result is handled only if an atlas was chosen earlier,
        // and shared only when the result is OK.
        AtlasRes W = mViewModel.getAtlasRes();
        if (W != null) {
            // Cleared before sharing, so a later result with no new atlas choice is ignored.
            mViewModel.setAtlasRes(null);
            if (resultCode == RESULT_OK) {
                ShareUtils.share(this, W.getAtlasId(), intent);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_atlas_main);
        showTip();
        initViews();
        setupListeners();
        this.mViewModel = new ViewModelProvider(this).get(AtlasMainViewModel.class);
        // Reads the sync state only once here; a later change arrives through onSwitchEnabled.
        mSDKReady = AtlasSyncHelper.getSyncState(getApplication()) == 1;
        if (mSDKReady) {
            initPages();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.menuVisible) {
            getMenuInflater().inflate(R.menu.menu_atlas_main, menu);
        }
        // With menuVisible false nothing is inflated, so on page 1 the toolbar has no add item.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Detaches all three listeners added in setupListeners before the view hierarchy goes
        // away.
        AtlasPushManager.INSTANCE.removeListener(this);
        mTabLayout.removeOnTabSelectedListener(this);
        mViewPager.removeOnPageChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a relaunch of the running instance jump to the message page the same way a first
        // launch does.
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_add_atlas) {
            // Records the add-atlas click before the login and permission checks run.
            mViewModel.reportNewAddClick("1", "2");
            askCreateAtlas();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.i("AtlasMainActivity", "onPageScrollStateChanged");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.i("AtlasMainActivity", "onPageScrolled");
    }

    /**
     * Selects the matching tab and recomputes menuVisible. invalidateOptionsMenu then rebuilds the
     * menu, so the add item appears only on page 0.
     */
    @Override
    public void onPageSelected(int position) {
        COUITab W = mTabLayout.getCOUITabAt(position);
        if (W != null) {
            W.select();
        }
        this.menuVisible = position == 0;
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSDKReady) {
            observe();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The upload check hits the database, so it is handed to ThreadUtils instead of running
        // during start.
        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {
                AtlasMainActivity.exeDirtyDataUpload();
            }
        });
    }

    @Override
    protected void onSwitchEnabled() {
        mSDKReady = true;
        initPages();
        observe();
    }
}
