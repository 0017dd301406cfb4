/*
 * Shows the image list of one shared album, identified by the "atlasId" intent extra, and drives
 * everything around that list. onCreate wires the views, then the listeners, then the LiveData
 * observers, and finally asks the image-list view model to load the album; onAtlasLoaded then adds
 * the list fragment and handles any incoming intent data. Three activity-scoped view models feed
 * state into the toolbar, the select-mode layout, the download progress and action dialogs, and a
 * top banner that hides itself 7 seconds after it appears. Push messages, upload-sync bus events
 * and album update or removal callbacks are filtered by the current album id before they change
 * anything.
 */
package com.heytap.cloud.atlas.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.account2.AccountManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.base.commonsdk.atlas.AtlasManager;
import com.cloud.base.commonsdk.atlas.agent.AtlasAgent;
import com.cloud.base.commonsdk.atlas.bean.UploadSyncStateEvent;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes.Item;
import com.cloud.base.commonsdk.atlas.push.AtlasMessage;
import com.cloud.framework.agent.common.AgentManager;
import com.cloud.framework.io.api.TransferBizErrorType;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.heytap.cloud.R;
import com.heytap.cloud.atlas.ui.fragment.AtlasInfoImageListFragment;
import com.heytap.cloud.atlas.viewmodel.AtlasDownloadViewModel;
import com.heytap.cloud.atlas.viewmodel.AtlasImageListViewModel;
import com.heytap.cloud.atlas.viewmodel.AtlasMemberViewModel;
import com.heytap.cloud.atlas.widget.AtlasTopStateView;
import com.heytap.cloud.commonbase.utils.DisplayUtils;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.ToastUtils;

import com.cloud.base.commonsdk.baseutils.PreferenceUtils;

import dialog.DialogUtils2;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import vm.SingleClickListener;

import logging.Logger;

import router.ServiceLocator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picker.CloudSpaceLauncher;

import push.AtlasPushManager;

import router.CloudPageRouter;

import invite.InviteDialogHelper;

import stat.StatEventMapBuilder;
import stat.StatReporter;

import thread.ThreadUtils;

import utils.AtlasShareLauncher;
import m2.VeldaVex;
import utils.ItemSizeUtils;
import com.cloud.base.commonsdk.baseutils.PermissionUtils;
import atlasutil.SnackbarUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

/**
 * Registered under this router path so it can be opened by path; the class also overrides the
 * album update, removal and tip hooks of its base activity.
 */
@Route(path = "/atlas/AtlasInfoImageListActivity")
public class AtlasInfoImageListActivity extends BaseAtlasActivity {
    /**
     * Shares its text with FRAGMENT_TAG; the two are used separately, one for logging and one for
     * fragment lookup.
     */
    private static final String TAG = "AtlasInfoImageListActivity";
    /**
     * Tag the list fragment is added under in addListFragment and found by again in
     * onActivityResult when a batch-move result arrives.
     */
    private static final String FRAGMENT_TAG = "AtlasInfoImageListActivity";
    /**
     * Results with this request code are routed through the child-account check with add set to
     * false, so they end in parseIntentData.
     */
    private static final int REQ_ADD_PHOTO = 10;
    /**
     * Results with this request code are handed unchanged to the list fragment's handleResult.
     */
    private static final int REQ_BATCH_MOVE = 11;
    /**
     * The only message sent to hideHandler; it is queued 7000 ms after a banner appears and
     * removed on pause, on resume before re-queuing, and when the banner hides.
     */
    private static final int MSG_HIDE_TOP_STATE = 17;

    /**
     * Set true after the cache, local and synced tips appear and cleared by hideTopStateAnimated;
     * showUploadErrorTip leaves it false, so a network state of 2 does not hide that banner.
     */
    private boolean topStateShown;
    private AppBarLayout appBarLayout;
    private COUIToolbar toolbar;
    private COUINavigationView navigationView;
    private View uploadView;
    private CardView topStateContainer;
    private View bottomContainer;

    /**
     * Drives the visibility of the select menu item in onCreateOptionsMenu and is overwritten by
     * each enable-state LiveData emission.
     */
    private boolean menuVisible = true;

    /**
     * Progress dialog of the running download; it is set to null whenever it is dismissed here, so
     * the null and isShowing checks elsewhere tell whether it is still up.
     */
    private AlertDialog downloadDialog;
    /**
     * Holds whichever dialog showActionDialog last created; dismissActionDialog decides from the
     * current dialog type whether to close it.
     */
    private AlertDialog actionDialog;

    private AtlasImageListViewModel imageListViewModel;
    private AtlasMemberViewModel memberViewModel;
    private AtlasDownloadViewModel downloadViewModel;

    /**
     * Kept as a field so the same listener instance that bindListeners adds can be removed in
     * onDestroy.
     */
    private final AtlasPushManager.OnMessageListener pushListener = this::onPushMessage;
    /**
     * Stored once so that repeated observe calls from onDownloadStateChanged pass the same
     * observer and owner, which LiveData ignores instead of stacking duplicate callbacks.
     */
    private final Observer<List<Item>> largeSizeObserver = this::showLargeSizeDialog;
    /**
     * Same reuse as largeSizeObserver, for the album-items observation started by each matching
     * upload-sync event.
     */
    private final Observer<List<Item>> syncItemsObserver = this::onSyncItemsChanged;
    /**
     * Bound to the main looper, so the hide animation runs on the UI thread; any message it
     * receives hides the banner.
     */
    private final Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            hideTopStateAnimated();
        }
    };

    /**
     * Leaves select mode first, which reads the album name for the toolbar title, so the album
     * must already be set on the image-list view model. commitAllowingStateLoss lets the add go
     * through even after state was saved, and each call adds one more fragment.
     */
    private void addListFragment() {
        switchSelectMode(false);
        FragmentFactory fragmentFactory = getSupportFragmentManager().getFragmentFactory();
        Fragment fragment = fragmentFactory.instantiate(
                getClassLoader(), AtlasInfoImageListFragment.class.getName()
        );
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * The plural string receives the item count twice, once to pick the form and once as the
     * format argument; for 3 cached items it picks the plural form and prints 3.
     */
    private void showImageTopTip(List<Item> cacheItems) {
        // 已有倒计时时，不展示云端缓存项目提示
        if (topStateContainer.getChildCount() > 0) {
            return;
        }
        int itemCount = cacheItems.size();
        AtlasTopStateView stateView = new AtlasTopStateView(this);
        stateView.setContent(getResources().getQuantityString(R.plurals.atlas_tip_cloud_photo_in_cache, itemCount, itemCount));
        stateView.setAction(R.string.atlas_space_tip_storage_setting, this::openStorageSettings);
        showTopStateView(stateView);
        topStateShown = true;
    }

    /**
     * The status-bar padding is posted so it runs once the app bar is attached; the banner card
     * starts hidden, and the fragment container is kept because select mode changes its bottom
     * margin.
     */
    private void initViews() {
        appBarLayout = findViewById(R.id.appbar_layout);
        appBarLayout.post(this::applyStatusBarPadding);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        setSupportActionBar(toolbar);
        navigationView = findViewById(R.id.navgationview);
        uploadView = findViewById(R.id.upload_btn);
        topStateContainer = findViewById(R.id.content_card_view);
        topStateContainer.setVisibility(View.GONE);
        bottomContainer = findViewById(R.id.fragment_container);
    }

    /**
     * Sync is paused before the confirm dialog opens; only the success path restarts it, so a
     * failure leaves sync paused.
     */
    private void showBatchDeleteDialog(int itemCount) {
        imageListViewModel.pauseSync();
        DialogUtils2.showConfirmDialog(this,
                getString(R.string.atlas_tip_multi_delete, itemCount), R.string.cloudbase_delete,
                this::onDeleteSuccess,
                this::onDeleteFailed
        );
    }

    /**
     * All three view models come from this activity's ViewModelProvider, so they live as long as
     * the activity. Observers are only called once the activity is started, and by then all three
     * fields are assigned, even though downloadViewModel is created after the image-list observers
     * are registered.
     */
    private void observeViewModels() {
        imageListViewModel = new ViewModelProvider(this).get(AtlasImageListViewModel.class);
        imageListViewModel.getSelectedStateLiveData().observe(this, this::switchSelectMode);
        imageListViewModel.getAtlasLiveData().observe(this, this::onAtlasLoaded);
        imageListViewModel.getCachedItemsLiveData().observe(this, this::showImageTopTip);
        imageListViewModel.getLocalItemsLiveData().observe(this, this::showFileTopTip);
        // Each emission of the unsynced count opens the batch delete confirmation with that count.
        imageListViewModel.getUnsyncedCountLiveData().observe(this, this::showBatchDeleteDialog);
        imageListViewModel.getEnableStateLiveData().observe(this, this::onSelectModeChanged);

        memberViewModel = new ViewModelProvider(this).get(AtlasMemberViewModel.class);

        downloadViewModel = new ViewModelProvider(this).get(AtlasDownloadViewModel.class);
        // The boolean turns the progress dialog on or off; the progress, message, count and error
        // streams below feed that same download flow.
        downloadViewModel.getDownloading().observe(this, this::showDownloadDialog);
        downloadViewModel.getProgress().observe(this, this::updateDownloadProgress);
        downloadViewModel.getMessage().observe(this, this::showToastMessage);
        downloadViewModel.getSelectedCount().observe(this, this::updateTitleCount);
        // The network type goes through the same handler that onResume calls with the current
        // type.
        downloadViewModel.getNetworkType().observe(this, this::onDownloadStateChanged);
        downloadViewModel.getErrorCode().observe(this, this::handleDownloadError);
        // Dialog-type changes, including those set from this activity through setDialogType, come
        // back here to open the matching action dialog.
        downloadViewModel.getDialogType().observe(this, this::showActionDialog);
        downloadViewModel.getDownloadFinished().observe(this, this::onDownloadFinished);
    }

    /**
     * Same guard and flow as showImageTopTip, but with the local upload-pending text and its own
     * storage-settings action.
     */
    private void showFileTopTip(List<Item> localItems) {
        // 已有倒计时时，不展示本地提示；
        if (topStateContainer.getChildCount() > 0) {
            return;
        }
        int itemCount = localItems.size();
        AtlasTopStateView stateView = new AtlasTopStateView(this);
        stateView.setContent(getResources().getQuantityString(R.plurals.atlas_tip_cloud_photo_typ_to_upload, itemCount, itemCount));
        stateView.setAction(R.string.atlas_space_tip_storage_setting, this::openStorageSettingsTip);
        showTopStateView(stateView);
        topStateShown = true;
    }

    /**
     * Stores the per-account flag so the child dialog is not shown again for this key, then takes
     * the same branch as proceedWithIntent.
     */
    private void onChildDialogConfirmed(String key, boolean add, Intent data, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        PreferenceUtils.putBoolean(this, key, true);
        if (add) {
            CloudSpaceLauncher.launch(this);
        } else {
            imageListViewModel.parseIntentData(data);
        }
    }

    /**
     * Pauses sync before asking; the message pluralises on the item count and also receives the
     * count and the summed size of the items.
     */
    private void showLargeSizeDialog(List<Item> items) {
        imageListViewModel.pauseSync();
        DialogUtils2.showConfirmDialog(this,
                getResources().getQuantityString(R.plurals.atlas_dialog_delete_msg_tips, items.size(), items.size(), ItemSizeUtils.sumSize(items)), R.string.cloudbase_delete,
                this::onBatchDeleteSuccess,
                this::onBatchDeleteFailed
        );
    }

    /**
     * The positive button runs onChildDialogConfirmed, which dismisses the dialog itself, since
     * showPositiveDialog adds no other button.
     */
    private void showChildDialog(String key, boolean add, Intent data) {
        showPositiveDialog(this, (d, which) -> onChildDialogConfirmed(key, add, data, d, which));
    }

    /**
     * The stat report is built and sent on a worker thread, away from the menu click.
     */
    private void reportShareEvent() {
        ThreadUtils.execute(AtlasInfoImageListActivity::reportInviteClick);
    }

    /**
     * A true add flag opens the picker and ignores data; otherwise the intent's data is parsed by
     * the image-list view model.
     */
    private void proceedWithIntent(boolean add, Intent data) {
        if (add) {
            CloudSpaceLauncher.launch(this);
        } else {
            imageListViewModel.parseIntentData(data);
        }
    }

    /**
     * Only updates a dialog that is still showing; a missing progress view fails the instanceof
     * check and is skipped.
     */
    private void updateDownloadProgress(int aInt) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            View progressBar = downloadDialog.findViewById(R.id.dialog_download_progress);
            if (progressBar instanceof ProgressBar) {
                ((ProgressBar) progressBar).setProgress(aInt);
            }
        }
    }

    /**
     * Called on a worker thread by checkChildAccountAsync. The preference key includes the SSO id,
     * so each account sees the child dialog at most once: a logged-in child account gets the
     * dialog the first time, and after confirming, later calls go straight to proceedWithIntent.
     * Both branches hop back to the UI thread.
     */
    private void checkChildAccount(boolean add, Intent data) {
        boolean isChild = AccountManager.getInstance().isChildAccount();
        boolean isLogin = AccountManager.getInstance().isLogin();
        String key = "key_has_show_child_dialog_" + AccountManager.getInstance().getSsoId();
        boolean hasShow = PreferenceUtils.getBoolean(this, key, false);
        Logger.d(TAG, "checkChildAccount   isChild " + isChild + " isLogin = " + isLogin);
        if (isLogin && !hasShow && isChild) {
            ThreadUtils.runOnUiThread(() -> showChildDialog(key, add, data));
        } else {
            ThreadUtils.runOnUiThread(() -> proceedWithIntent(add, data));
        }
    }

    /**
     * In select mode the bottom navigation view appears and the list gets a 56 dp bottom margin so
     * the bar does not cover it; leaving select mode restores margin 0, shows the upload button
     * and clears the download selection. invalidateOptionsMenu makes onCreateOptionsMenu run again
     * for the new state.
     */
    private void switchSelectMode(boolean select) {
        if (select) {
            setToolbarNavigation(R.drawable.coui_back_arrow, getString(R.string.atlas_menu_select_photos));
            navigationView.setVisibility(View.VISIBLE);
            uploadView.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams bottomParam = (CoordinatorLayout.LayoutParams) bottomContainer.getLayoutParams();
            bottomParam.bottomMargin = DisplayUtils.dpToPx(56);
            bottomContainer.setLayoutParams(bottomParam);
        } else {
            setToolbarNavigation(R.drawable.coui_back_arrow_close, imageListViewModel.getAtlasRes().getAtlasName());
            navigationView.setVisibility(View.GONE);
            uploadView.setVisibility(View.VISIBLE);
            downloadViewModel.getSelectedMap().clear();
            CoordinatorLayout.LayoutParams bottomParam = (CoordinatorLayout.LayoutParams) bottomContainer.getLayoutParams();
            bottomParam.bottomMargin = 0;
            bottomContainer.setLayoutParams(bottomParam);
        }
        invalidateOptionsMenu();
    }

    /**
     * An empty filtered list only shows a toast, so no confirm dialog opens for zero items.
     */
    private void checkMoveList(AtlasRes atlasRes, List<Item> selectItems) {
        if (selectItems.isEmpty()) {
            ToastUtils.showRes(this, R.string.atlas_no_pic_to_move);
            return;
        }
        showMoveConfirmDialog(atlasRes, selectItems);
    }

    /**
     * Shrinks the button to 90% on press and restores it on release or cancel, over 200 ms each;
     * returning false lets the click listener still receive the gesture.
     */
    private static boolean animateTouchScale(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(200L).start();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            v.animate().scaleX(1f).scaleY(1f).setDuration(200L).start();
        }
        return false;
    }

    /**
     * Pads the app bar by the status bar height, because showTip makes the page draw under the
     * status bar.
     */
    private void applyStatusBarPadding() {
        appBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Stores the flag and rebuilds the menu so the select item follows it.
     */
    private void onSelectModeChanged(Boolean menuVisible) {
        this.menuVisible = menuVisible;
        invalidateOptionsMenu();
    }

    private void showToastMessage(String msg) {
        ToastUtils.showText(this, msg);
    }

    /**
     * A count of 0 shows the plain select title; any other count, for example 4, is put into the
     * selected-count string.
     */
    private void updateTitleCount(Integer count) {
        if (count == 0) {
            setTitle(getString(R.string.atlas_menu_select_photos));
        } else {
            setTitle(getString(R.string.atlas_item_selected_count, count));
        }
    }

    /**
     * Any emission, whatever its value, leaves select mode.
     */
    private void onDownloadFinished(Boolean aBoolean) {
        imageListViewModel.setSelectedState(false);
    }

    /**
     * An empty list shows nothing; otherwise the synced tip gets the list size.
     */
    private void onSyncItemsChanged(List<Item> items) {
        if (!items.isEmpty()) {
            showSyncedTopTip(items.size());
        }
    }

    private void showAtlasDeletedToast(AtlasMessage atlasMessage) {
        ToastUtils.showText(this, getString(R.string.atlas_dialog_deleted, atlasMessage.atlas.getAtlasName()));
    }

    private void showAtlasQuitToast(AtlasMessage atlasMessage) {
        ToastUtils.showText(this, getString(R.string.atlas_dialog_quit, atlasMessage.atlas.getAtlasName()));
    }

    /**
     * Static so it can serve as a dialog click listener without the activity.
     */
    private static void dismissDialog(DialogInterface dialogInf, int i) {
        dialogInf.dismiss();
    }

    private void hideTopState(View view) {
        hideTopStateAnimated();
    }

    /**
     * Any emission of the result LiveData leaves select mode.
     */
    private void onMoveFinished(Boolean aBoolean) {
        imageListViewModel.setSelectedState(false);
    }

    /**
     * Dismisses first, then asks the download view model to delete the selected items from the
     * given album and watches the returned LiveData, so each confirmation adds its own observer.
     */
    private void moveItemsToAtlas(AtlasRes atlasRes, List<Item> selectItems, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        downloadViewModel.deleteItems(atlasRes, selectItems).observe(this, this::onMoveFinished);
    }

    /**
     * Cancel listener of the progress dialog: stops the download, reports how many files already
     * finished when there is at least one, and leaves select mode.
     */
    private void cancelDownload(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        downloadViewModel.cancelDownload();
        int count = downloadViewModel.getFinishedCount();
        if (count > 0) {
            ToastUtils.showText(this, getApplication().getResources().getQuantityString(R.plurals.atlas_down_file_cnt_tip, count, count));
        }
        imageListViewModel.setSelectedState(false);
    }

    /**
     * The skip, keep and cancel handlers behave identically: dismiss, then report the finished
     * count.
     */
    private void onDeleteSkipClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        showRemainingCountToast();
    }

    private void onDeleteKeepClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        showRemainingCountToast();
    }

    /**
     * Both the save-all and the save-only handlers restart the download with true, while the menu
     * paths pass false.
     */
    private void onSaveAllClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        downloadViewModel.startDownload(true);
    }

    private void onSaveOnlyClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        downloadViewModel.startDownload(true);
    }

    private void onDeleteCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        showRemainingCountToast();
    }

    /**
     * The first argument receives the owner flag from showUploadErrorTip: owners are sent to the
     * upgrade page, other members just hide the banner.
     */
    private void onSpaceTipClicked(boolean isCloudTipClick, View noCheck) {
        Logger.d(TAG, "showNotEnoughSpaceTips action click");
        if (isCloudTipClick) {
            CloudPageRouter.openUpgradePage(this);
        } else {
            hideTopStateAnimated();
        }
    }

    private void openStorageSettings(View v) {
        CloudPageRouter.jumpStorageUp(this);
    }

    /**
     * Success restarts the sync that showBatchDeleteDialog paused before confirming.
     */
    private void onDeleteSuccess(DialogInterface d, int which) {
        d.dismiss();
        imageListViewModel.startSync();
        ToastUtils.showRes(this, R.string.atlas_item_deleted);
    }

    private void onDeleteFailed(DialogInterface d, int which) {
        d.dismiss();
        ToastUtils.showRes(this, R.string.atlas_item_fail_tip);
    }

    private void openStorageSettingsTip(View view) {
        CloudPageRouter.jumpStorageUp(this);
    }

    /**
     * Same flow as onDeleteSuccess, for the large-size dialog that also paused sync.
     */
    private void onBatchDeleteSuccess(DialogInterface d, int which) {
        d.dismiss();
        imageListViewModel.startSync();
        ToastUtils.showRes(this, R.string.atlas_item_deleted);
    }

    private void onBatchDeleteFailed(DialogInterface d, int which) {
        d.dismiss();
        ToastUtils.showRes(this, R.string.atlas_item_fail_tip);
    }

    /**
     * Static and free of activity state, so it can run on the worker thread used by
     * reportShareEvent; two fixed keys are added to the built map before reporting.
     */
    private static void reportInviteClick() {
        HashMap<String, String> map = StatEventMapBuilder.build(
                "ocloud_share_photos_own_invite",
                "photos_cloud_dalvetec",
                "click"
        );
        map.put("enter_id", "app#01photo_album");
        map.put("event_result", "page");
        StatReporter.getInstance().report(map);
    }

    /**
     * An album without an id closes the page. Members are queried here only for non-family albums,
     * and onStart queries them again on every start. The album is set on the image-list view model
     * before addListFragment, because leaving select mode reads its name. Shared-entry intents go
     * through the child-account check with add set to false; others are parsed directly.
     */
    private void onAtlasLoaded(AtlasRes atlasRes) {
        if (TextUtils.isEmpty(atlasRes.getAtlasId())) {
            finish();
            return;
        }
        memberViewModel.setAtlas(atlasRes);
        if (!atlasRes.isFamilyAtlas()) {
            memberViewModel.queryMembers();
        }
        imageListViewModel.setAtlasRes(atlasRes);
        addListFragment();
        Logger.d(TAG, "onAtlasReceived   checkChildAccount");
        Intent data = getIntent();
        if (data.getBooleanExtra("is_from_shared", false)) {
            checkChildAccountAsync(data, false);
        } else {
            imageListViewModel.parseIntentData(data);
        }
    }

    /**
     * Bound to the download-cancel menu id: it does nothing without a selection and needs a
     * network before running downloadAtlas.
     */
    private void onDownloadMenuClicked() {
        if (downloadViewModel.getSelectedMap().isEmpty()) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            downloadAtlas();
        } else {
            SnackbarUtils.show(bottomContainer, R.string.atlas_network_not_connect_tips);
        }
    }

    /**
     * The toast appears only when at least one file finished.
     */
    private void showRemainingCountToast() {
        int count = downloadViewModel.getFinishedCount();
        if (count > 0) {
            ToastUtils.showText(this, getResources().getQuantityString(R.plurals.atlas_down_file_cnt_tip, count, count));
        }
    }

    /**
     * The progress dialog is always closed first. Codes 5, 4 and 13 become action dialog type 5, a
     * missing file is only logged, code 6 shows the exit message with the album name and closes
     * the page, and every other code shows the generic save-failure toast.
     */
    private void handleDownloadError(int errorCode) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        if (errorCode == 5
                || errorCode == 4
                || errorCode == 13) {
            downloadViewModel.setDialogType(5);
        } else if (errorCode == TransferBizErrorType.FILE_NOT_FIND.getType()) {
            Logger.d(TAG, "onDownloadError file not exist code " + errorCode);
        } else if (errorCode == 6) {
            ToastUtils.showText(this, getString(R.string.atlas_exit_described, imageListViewModel.getAtlasRes().getAtlasName()));
            finish();
        } else {
            ToastUtils.showRes(this, R.string.atlas_item_save_failed);
        }
    }

    /**
     * State 1 with the progress dialog up cancels the download and requests dialog type 3, then
     * stops; otherwise it calls dismissActionDialog(true) and, in selection mode, watches album
     * items for the large-size dialog. State 2 hides a shown banner and calls
     * dismissActionDialog(false). Any other state cancels a running download into dialog type 4
     * and, in selection mode, reloads cached items.
     */
    private void onDownloadStateChanged(int state) {
        if (state == 1) {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
                downloadDialog = null;
                downloadViewModel.cancelDownload();
                downloadViewModel.setDialogType(3);
                return;
            }
            dismissActionDialog(true);
            if (imageListViewModel.isSelectionMode()) {
                imageListViewModel.getAlbumItemsLiveData().observe(this, largeSizeObserver);
            }
        } else if (state == 2) {
            if (topStateShown) {
                hideTopStateAnimated();
            }
            dismissActionDialog(false);
        } else {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
                downloadDialog = null;
                downloadViewModel.cancelDownload();
                downloadViewModel.setDialogType(4);
            }
            if (imageListViewModel.isSelectionMode()) {
                imageListViewModel.loadCachedItemsAsync(false);
            }
        }
    }

    /**
     * Returns early when the message has no album, no album is loaded, or the ids differ; an empty
     * pushed id never matches.
     */
    private void onPushMessage(AtlasMessage atlasMessage) {
        AtlasRes pushAtlas = atlasMessage.atlas;
        if (pushAtlas == null) {
            return;
        }
        AtlasRes currentAtlas = imageListViewModel.getAtlasRes();
        if (currentAtlas == null) {
            return;
        }
        boolean same = !TextUtils.isEmpty(pushAtlas.getAtlasId())
                && pushAtlas.getAtlasId().equals(currentAtlas.getAtlasId());
        if (!same) {
            return;
        }
        // Types "0022" and "0012" differ only in the toast text; the toast is posted to the UI
        // thread, the agent refreshes when present, and the album is removed from the manager.
        if (atlasMessage.type.equals("0022")) {
            ThreadUtils.runOnUiThread(() -> showAtlasDeletedToast(atlasMessage));
            AtlasAgent agent = (AtlasAgent) AgentManager.INSTANCE.getAgent("atlas");
            if (agent != null) {
                agent.refresh();
            }
            AtlasManager.getInstance().removeAtlas(atlasMessage.atlas.getAtlasId());
        } else if (atlasMessage.type.equals("0012")) {
            ThreadUtils.runOnUiThread(() -> showAtlasQuitToast(atlasMessage));
            AtlasAgent agent = (AtlasAgent) AgentManager.INSTANCE.getAgent("atlas");
            if (agent != null) {
                agent.refresh();
            }
            AtlasManager.getInstance().removeAtlas(atlasMessage.atlas.getAtlasId());
        } else if (atlasMessage.type.equals("0023")) {
            currentAtlas.setAtlasName(atlasMessage.now);
            AtlasManager.getInstance().updateAtlas(currentAtlas);
        } else {
            Logger.d(TAG, "parsePushMessage message type " + atlasMessage.type);
        }
    }

    /**
     * Without an action bar, neither the icon nor the title changes.
     */
    private void setToolbarNavigation(int resId, String title) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            toolbar.setNavigationIcon(resId);
            actionBar.setTitle(title);
        }
    }

    /**
     * Skipped while another banner is showing; the hide action clears it early.
     */
    private void showSyncedTopTip(int imgCount) {
        if (topStateContainer.getChildCount() > 0) {
            return;
        }
        topStateShown = false;
        AtlasTopStateView stateView = new AtlasTopStateView(this);
        stateView.setContent(getResources().getQuantityString(R.plurals.atlas_cloud_photo_added_tip, imgCount, imgCount));
        stateView.setAction(R.string.atlas_tip_hide, this::hideTopState);
        showTopStateView(stateView);
        topStateShown = true;
    }

    /**
     * Family albums are blocked with a toast; others open the share screen with 0 as the last
     * argument.
     */
    private void openAtlasShare() {
        if (imageListViewModel.getAtlasRes().isFamilyAtlas()) {
            ToastUtils.showRes(this, R.string.atlas_family_atlas_no_share_tip);
        } else {
            AtlasShareLauncher.launch(this, imageListViewModel.getAtlasRes(), 0);
        }
    }

    /**
     * Argument order differs from checkChildAccount. selectUploadFile passes a null intent with
     * add set to true, and that path opens the picker without reading the intent.
     */
    private void checkChildAccountAsync(Intent intent, boolean add) {
        ThreadUtils.runAsync(() -> checkChildAccount(add, intent));
    }

    /**
     * Family albums are blocked; others are passed under "key_data" to the settings route.
     */
    private void openAtlasSetting() {
        if (imageListViewModel.getAtlasRes().isFamilyAtlas()) {
            ToastUtils.showRes(this, R.string.atlas_family_atlas_no_setting_tip);
        } else {
            String path = "/atlas/AtlasSettingActivity";
            ServiceLocator.getInstance().build(path)
                    .putExtra("key_data", imageListViewModel.getAtlasRes())
                    .navigate(this);
        }
    }

    /**
     * A false result from VeldaVex.check stops the invite; after that, family albums and full
     * member lists each show a toast instead of the invite dialog.
     */
    private void shareAtlas() {
        if (!VeldaVex.check(uploadView, 2131823043, 2131823027)) {
            return;
        }
        if (imageListViewModel.getAtlasRes().isFamilyAtlas()) {
            ToastUtils.showRes(this, 2131822992);
        } else if (memberViewModel.isMemberFull()) {
            ToastUtils.showRes(this, R.string.atlas_max_member_tip);
        } else {
            new InviteDialogHelper(this).showInviteDialog(imageListViewModel.getAtlasRes(), "1", "ocloud_share_photos_own_page");
        }
    }

    /**
     * Only a positive button is set, so the listener must dismiss the dialog itself.
     */
    private void showPositiveDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        CloudCommonDialogHelper.createDialogBuilder(context)
                .setTitle(R.string.atlas_dialog_title_tips)
                .setPositiveButton(R.string.atlas_dialog_known, onClickListener)
                .show();
    }

    /**
     * Stops on a false check or an album without an id; each filtered-items emission goes to
     * checkMoveList.
     */
    private void downloadAtlas() {
        if (!VeldaVex.check(navigationView, R.string.atlas_network_not_connect_tips, 2131823026)) {
            return;
        }
        AtlasRes atlasRes = imageListViewModel.getAtlasRes();
        if (atlasRes == null || TextUtils.isEmpty(atlasRes.getAtlasId())) {
            return;
        }
        downloadViewModel.getFilteredItems(atlasRes).observe(this, selectItems -> checkMoveList(atlasRes, selectItems));
    }

    /**
     * The title form depends on getMaster, and its plural is chosen by the count but formatted
     * with the album name; the message plural gets the count. The negative button has no listener,
     * so it only closes the dialog.
     */
    private void showMoveConfirmDialog(AtlasRes atlasRes, List<Item> selectItems) {
        int count = selectItems.size();
        String title;
        if (atlasRes.getMaster()) {
            title = getResources().getQuantityString(R.plurals.atlas_dialog_move_msg_title_pinj, count, atlasRes.getAtlasName());
        } else {
            title = getResources().getQuantityString(R.plurals.atlas_dialog_move_msg_title_pj, count, atlasRes.getAtlasName());
        }
        CloudCommonDialogHelper.createDialogBuilder(this)
                .setTitle(title)
                .setMessage(getResources().getQuantityString(R.plurals.atlas_tip_ot_delete, count, count))
                .setPositiveButton(R.string.cloudbase_delete, (dialog, which) -> moveItemsToAtlas(atlasRes, selectItems, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Does nothing when no action dialog is showing; a null type just closes it. Types 5 and 4
     * with a true flag close the dialog and switch to type 3. Those types with a false flag, and
     * type 2, close it and restart the download with false. Types 1 and 3 stay open; for example,
     * a type 4 dialog followed by state 2 closes and the download resumes.
     */
    private void dismissActionDialog(boolean isWiFiNetwork) {
        if (this.actionDialog == null || !this.actionDialog.isShowing()) {
            return;
        }
        Integer dialogType = downloadViewModel.getDialogType().getValue();
        if (dialogType == null) {
            this.actionDialog.dismiss();
            this.actionDialog = null;
            return;
        }
        boolean isNoNetworkDialog = dialogType == 5
                || dialogType == 4;
        if (isNoNetworkDialog && isWiFiNetwork) {
            this.actionDialog.dismiss();
            this.actionDialog = null;
            downloadViewModel.setDialogType(3);
        } else if (isNoNetworkDialog || dialogType == 2) {
            this.actionDialog.dismiss();
            this.actionDialog = null;
            downloadViewModel.startDownload(false);
        }
    }

    /**
     * False closes and clears the dialog; true is ignored while one is already showing. A single
     * selected item picks the photo or file text; any other count, including 0, uses the plural
     * with that count.
     */
    private void showDownloadDialog(boolean isShow) {
        Logger.w(TAG, "showDownloadDialog show : " + isShow);
        if (!isShow) {
            if (downloadDialog != null) {
                downloadDialog.dismiss();
                downloadDialog = null;
            }
            return;
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            return;
        }
        Collection<Item> items = downloadViewModel.getSelectedMap().values();
        int itemCount = items.size();
        String text;
        if (itemCount == 1) {
            Item item = items.iterator().next();
            text = item.isImage()
                    ? getString(R.string.atlas_dialog_cancel_photo_share_msg)
                    : getString(R.string.atlas_dialog_cancel_file_share_msg);
        } else {
            text = getResources().getQuantityString(R.plurals.atlas_dialog_cancel_pic_share_msg, itemCount, itemCount);
        }
        downloadDialog = DialogUtils2.showProgressDialog(this, text, this::cancelDownload);
    }

    /**
     * An empty container is only hidden. Otherwise the card fades to alpha 0 over 500 ms and its
     * children are removed when the fade ends. The listener is set on every call because the
     * view's animator keeps the last one for later animations, and the pending auto-hide is
     * dropped.
     */
    private void hideTopStateAnimated() {
        if (topStateContainer.getChildCount() == 0) {
            topStateContainer.setVisibility(View.GONE);
            return;
        }
        topStateShown = false;
        topStateContainer.animate().alpha(0).setDuration(500L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                topStateContainer.removeAllViews();
                topStateContainer.setVisibility(View.GONE);
            }
        }).setInterpolator(new PathInterpolator(0.3F, 0.0F, 0.1F, 0.0F)).start();
        hideHandler.removeMessages(MSG_HIDE_TOP_STATE);
    }

    /**
     * Types 4 and 5 open nothing when no items are pending, and values outside 1 to 5 open
     * nothing. The type 3 plural gets both the pending count and the summed size, and the type 2
     * message has no button listener.
     */
    private void showActionDialog(int dialogType) {
        if (dialogType == 1) {
            actionDialog = DialogUtils2.showConfirmDialog(this,
                    getString(R.string.atlas_dialog_upload_msg, ItemSizeUtils.sumSize(downloadViewModel.getPendingItems())),
                    android.R.string.ok, this::onSaveAllClicked, null
            );
        } else if (dialogType == 3) {
            List<Item> pendingItems = downloadViewModel.getPendingItems();
            int totalSize = ItemSizeUtils.sumSize(pendingItems);
            int size = pendingItems.size();
            actionDialog = DialogUtils2.showConfirmDialog(this,
                    getResources().getQuantityString(R.plurals.atlas_dialog_no_mobile_tip, size, size, totalSize),
                    android.R.string.ok, this::onSaveOnlyClicked,
                    this::onDeleteCancelClicked
            );
        } else if (dialogType == 2) {
            int size = downloadViewModel.getPendingItems().size();
            actionDialog = DialogUtils2.showMessageDialog(this, getResources().getQuantityString(R.plurals.atlas_dialog_continue_tip, size, size), null);
        } else if (dialogType == 4) {
            int size = downloadViewModel.getPendingItems().size();
            if (size <= 0) {
                return;
            }
            actionDialog = DialogUtils2.showMessageDialog(
                    this,
                    getResources().getQuantityString(R.plurals.atlas_tip_network_fail_continue_background, size, size),
                    this::onDeleteKeepClicked
            );
        } else if (dialogType == 5) {
            int size = downloadViewModel.getPendingItems().size();
            if (size <= 0) {
                return;
            }
            actionDialog = DialogUtils2.showMessageDialog(
                    this,
                    getResources().getQuantityString(R.plurals.atlas_tip_storage_full_continue_background, size, size),
                    this::onDeleteSkipClicked
            );
        }
    }

    /**
     * A missing or empty id closes the page; otherwise the loaded album arrives in onAtlasLoaded
     * through the atlas LiveData.
     */
    private void parseAtlasIdFromIntent() {
        if (!getIntent().hasExtra("atlasId")) {
            finish();
            return;
        }
        String atlasId = getIntent().getStringExtra("atlasId");
        if (TextUtils.isEmpty(atlasId)) {
            finish();
            return;
        }
        imageListViewModel.loadAtlasById(atlasId);
    }

    /**
     * Owners get the first storage text and the increase-limit action; other members get the
     * second text and a hide action. The flag is cleared and not set again here.
     */
    private void showUploadErrorTip(boolean isOwner) {
        if (topStateContainer.getChildCount() > 0) {
            return;
        }
        topStateShown = false;
        AtlasTopStateView stateView = new AtlasTopStateView(this);

        int tipText = R.string.atlas_clould_storage_tips;
        if (!isOwner) {
            tipText = R.string.atlas_clould_storage_tips_second;
        }

        String actionText = isOwner ? getString(R.string.cloud_top_tip_pkg_increase_upper_limit)
                : getString(R.string.atlas_tip_hide);

        stateView.setContent(tipText);
        stateView.setActionText(actionText, (View noCheck) -> onSpaceTipClicked(isOwner, noCheck));
        showTopStateView(stateView);
    }

    /**
     * The touch listener only animates, and SingleClickListener handles the click.
     * Bottom-navigation selections share the menu handler, and the push and bus registrations made
     * here are undone in onDestroy.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        uploadView.setOnTouchListener(AtlasInfoImageListActivity::animateTouchScale);
        uploadView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                selectUploadFile(view);
            }
        });
        navigationView.setOnNavigationItemSelectedListener(this::onOptionsItemSelected);
        AtlasPushManager.INSTANCE.addListener(pushListener);
        EventBus.getDefault().register(this);
    }

    /**
     * The content is added when the 500 ms fade-in starts; its own 260 ms fade, delayed 130 ms,
     * starts on the next frame without an explicit start call. Alpha returns to 1 here after a
     * hide left it at 0, and the 7-second auto-hide is queued.
     */
    private void showTopStateView(View content) {
        topStateContainer.animate().alpha(1).setDuration(500L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                topStateContainer.setVisibility(View.VISIBLE);
                topStateContainer.addView(content);
            }
        }).setInterpolator(new PathInterpolator(0.3F, 0.0F, 0.1F, 0.0F)).start();
        content.animate().alpha(1).setDuration(260L).setInterpolator(new PathInterpolator(0.3F, 0.0F, 0.1F, 0.0F)).setStartDelay(130);
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_TOP_STATE, 7_000);
    }

    /**
     * Updates from other albums are ignored; a matching update replaces the stored album and the
     * title.
     */
    @Override
    public void onAtlasUpdated(@NonNull AtlasRes atlasRes) {
        AtlasRes currentAtlas = imageListViewModel.getAtlasRes();
        if (currentAtlas == null || !TextUtils.equals(atlasRes.getAtlasId(), currentAtlas.getAtlasId())) {
            return;
        }
        imageListViewModel.setAtlasRes(atlasRes);
        setTitle(atlasRes.getAtlasName());
    }

    /**
     * Closes the page when the removed id matches the loaded album.
     */
    @Override
    public void onAtlasRemoved(@NonNull String atlasId) {
        if (atlasId.equals(imageListViewModel.getAtlasRes().getAtlasId())) {
            finish();
        }
    }

    /**
     * Paints the page background and makes the status bar immersive with the same color; onCreate
     * calls it right after setting the layout.
     */
    @Override
    protected void showTip() {
        findViewById(android.R.id.content).setBackgroundColor(ContextCompat.getColor(this, R.color.common_page_background_color));
        StatusBarUtils.setImmersive(this);
        StatusBarUtils.setBarColor(this, R.color.common_page_background_color, true);
        com.garberex.appcompat.theme.COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this);
    }

    /**
     * Only results with RESULT_OK and non-null data are handled; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQ_ADD_PHOTO) {
                Logger.d(TAG, "onActivityResult   checkChildAccount");
                checkChildAccountAsync(data, false);
            } else if (requestCode == REQ_BATCH_MOVE) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                if (fragment instanceof AtlasInfoImageListFragment) {
                    ((AtlasInfoImageListFragment) fragment).handleResult(data);
                }
            }
        }
    }

    /**
     * The first back press in selected state only leaves it; the next one leaves the page.
     */
    @Override
    public void onBackPressed() {
        if (imageListViewModel.isSelectedState()) {
            imageListViewModel.setSelectedState(false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * A restored instance closes at once, so state is never rebuilt. The order matters: the views
     * must exist before listeners and observers use them, and the album load starts only once
     * every observer is registered.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_atlas_image_list);
        showTip();
        initViews();
        bindListeners();
        observeViewModels();
        parseAtlasIdFromIntent();
    }

    /**
     * Nothing is inflated here in selected state, so the menu is built only outside it. The share
     * item is made visible for album masters and is otherwise left as the menu resource defines
     * it; the select item follows menuVisible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!imageListViewModel.isSelectedState()) {
            getMenuInflater().inflate(R.menu.atlas_info_item_list, menu);
            MenuItem sharedItem = menu.findItem(R.id.menu_share);
            if (sharedItem != null) {
                AtlasRes atlasRes = imageListViewModel.getAtlasRes();
                if (atlasRes != null) {
                    if (atlasRes.getMaster()) {
                        sharedItem.setVisible(true);
                    }
                }
            }
            MenuItem selectItem = menu.findItem(R.id.menu_select);
            if (selectItem != null) {
                selectItem.setVisible(menuVisible);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        AtlasPushManager.INSTANCE.removeListener(pushListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Also receives bottom navigation selections. The download item needs a network before it
     * starts a download with false, and the download-cancel id goes through onDownloadMenuClicked.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            reportShareEvent();
            shareAtlas();
            return true;
        } else if (item.getItemId() == R.id.menu_select) {
            imageListViewModel.setSelectedState(true);
            return true;
        } else if (item.getItemId() == R.id.menu_setting) {
            openAtlasSetting();
            return true;
        } else if (item.getItemId() == R.id.menu_invite) {
            openAtlasShare();
            return true;
        } else if (item.getItemId() == R.id.atlas_download_menu) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                downloadViewModel.startDownload(false);
            } else {
                SnackbarUtils.show(bottomContainer, R.string.atlas_network_disabled_tips);
            }
            return true;
        } else if (item.getItemId() == R.id.atlas_download_cancel_menu) {
            onDownloadMenuClicked();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dropping the message keeps the banner from hiding while paused; onResume queues a full 7
     * seconds again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideHandler.removeMessages(MSG_HIDE_TOP_STATE);
    }

    /**
     * Re-runs the network-state handling with the current type, as if it had just changed, and
     * restarts the banner timer only when a banner is present.
     */
    @Override
    protected void onResume() {
        super.onResume();
        imageListViewModel.reportOwnPage();
        onDownloadStateChanged(NetworkUtils.getNetworkType());
        if (topStateContainer.getChildCount() > 0) {
            hideHandler.removeMessages(MSG_HIDE_TOP_STATE);
            hideHandler.sendEmptyMessageDelayed(MSG_HIDE_TOP_STATE, 7_000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        memberViewModel.queryMembers();
        // Runs on every start, together with the member refresh above. The download view model's
        // listeners are registered while the page is visible and dropped again in onStop.
        downloadViewModel.registerListeners();
    }

    @Override
    protected void onStop() {
        super.onStop();
        downloadViewModel.unregisterListeners();
    }

    /**
     * Delivered on the main thread and ignored unless the event's album id matches the loaded
     * album. The uploading flag becomes the selection-mode flag that onDownloadStateChanged
     * checks. Result 360201 watches album items for the synced tip, 360104 and 360103 remove the
     * album after a toast, and 7 pauses sync and shows the storage tip by owner status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadStateChanged(UploadSyncStateEvent uploadSyncStateEvent) {
        Logger.d(TAG, "onUploadStateChanged:" + GsonUtil.toJson(uploadSyncStateEvent));
        AtlasRes atlasRes = imageListViewModel.getAtlasRes();
        if (atlasRes == null || uploadSyncStateEvent.getAtlasId() == null
                || !uploadSyncStateEvent.getAtlasId().equals(atlasRes.getAtlasId())) {
            return;
        }
        imageListViewModel.setSelectionMode(uploadSyncStateEvent.isUploading());
        if (uploadSyncStateEvent.getSyncResult() == 360201) {
            imageListViewModel.getAlbumItemsLiveData().observe(this, syncItemsObserver);
        } else if (uploadSyncStateEvent.getSyncResult() == 360104
                || uploadSyncStateEvent.getSyncResult() == 360103) {
            ToastUtils.showRes(this, R.string.atlas_popup_shared);
            AtlasManager.getInstance().removeAtlas(imageListViewModel.getAtlasRes().getAtlasId());
        } else if (uploadSyncStateEvent.getSyncResult() == 7) {
            imageListViewModel.pauseSync();
            showUploadErrorTip(atlasRes.getMaster());
        } else {
            Logger.d(TAG, "onUploadStateChanged event " + uploadSyncStateEvent);
        }
    }

    /**
     * Each guard stops the upload with its own feedback: the view model's permission check, the
     * permission dialog, the VeldaVex check, then the item limit. Only then does the child-account
     * check run with add set to true.
     */
    public void selectUploadFile(View view) {
        if (!imageListViewModel.checkPermission(this)) {
            return;
        }
        if (!PermissionUtils.hasPermission(this)) {
            DialogUtils2.showMessageDialog(this, getString(R.string.atlas_permission_dialog_msg),
                    (dialog, which) -> dismissDialog(dialog, which)
            );
            return;
        }
        if (!VeldaVex.check(uploadView, 2131823045, 2131823028)) {
            return;
        }
        if (imageListViewModel.isMaxItemCount()) {
            ToastUtils.showRes(this, R.string.atlas_toast_exceed_max_pic_num);
            return;
        }
        checkChildAccountAsync(null, true);
    }

    /**
     * Sends every title to the action bar, so updateTitleCount and onAtlasUpdated do nothing when
     * there is none.
     */
    @Override
    public void setTitle(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
