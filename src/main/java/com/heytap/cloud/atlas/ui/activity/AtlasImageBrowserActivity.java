/*
 * Full-screen pager for browsing an album's images and videos, fed by an AtlasBrowseData passed as
 * a binder in the launching intent. Each page selection sets the current item on
 * AtlasDownloadViewModel, updates the title from the item's time, and rebinds the user-id observer
 * that enables menu actions. The download view model drives the rest of the UI through LiveData:
 * progress, a downloading flag, messages, thumbnails, error codes, dialog types and network type
 * each feed one handler here. Items the user confirms in the error-image dialog are collected and
 * returned as the activity result when leaving by back.
 */
package com.heytap.cloud.atlas.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.base.commonsdk.atlas.AtlasManager;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;
import com.cloud.framework.io.api.TransferBizErrorType;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.theme.COUIThemeOverlayShortcut;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.heytap.cloud.R;
import com.heytap.cloud.atlas.ui.adapter.AtlasImageBrowserAdapter;
import com.heytap.cloud.atlas.viewmodel.AtlasDownloadViewModel;
import com.heytap.cloud.atlas.viewmodel.AtlasImageListViewModel;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;
import com.heytap.cloud.ui.utils.ToastUtils;

import atlasdata.AtlasBrowseData;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logging.Logger;
import dialog.DialogUtils2;

import com.cloud.base.commonsdk.baseutils.DeviceUtils;

import p2.TimeFormatter;
import m2.VeldaVex;
import atlasutil.SnackbarUtils;
import atlasutil.SystemBarUtils;

@Route(path = "/atlas/AtlasImageBrowserActivity")
public class AtlasImageBrowserActivity extends BaseAtlasActivity {

    private COUIToolbar toolbar;
    private ViewPager viewPager;
    private AtlasImageBrowserAdapter adapter;
    private COUINavigationView navigationView;
    /**
     * Created by toggleProgressDialog and set back to null whenever it is dismissed, so the
     * null-and-isShowing checks elsewhere stay accurate.
     */
    private AlertDialog progressDialog;
    /**
     * The single prompt chosen by showStateDialog from the dialog type; a new one replaces any
     * that is still showing.
     */
    private AlertDialog stateDialog;

    /**
     * Holds the activity only through a WeakReference, so the pager's listener does not keep it
     * reachable; only page selection is forwarded, scroll events are just logged.
     */
    private static class WeakPageChangeListener implements ViewPager.OnPageChangeListener {

        private final WeakReference<AtlasImageBrowserActivity> activityRef;

        WeakPageChangeListener(AtlasImageBrowserActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Logger.info("AtlasImageBrowserActivity", "onPageScrolled");
        }

        @Override
        public void onPageSelected(int position) {
            AtlasImageBrowserActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Logger.info("AtlasImageBrowserActivity", "onPageScrollStateChanged");
        }

    }

    private WeakPageChangeListener pageListener;
    /**
     * Set while the error-image dialog is open so repeated taps do not stack dialogs; a button
     * press in that dialog clears it.
     */
    private boolean checkDialogShowing;
    /**
     * Stays null until the first confirmation; once non-empty, back and the back key return it as
     * the result instead of leaving normally.
     */
    private List<QueryItemRes.Item> checkedItems;
    private AtlasImageListViewModel listViewModel;
    private AtlasDownloadViewModel downloadViewModel;

    private void confirmDeleteAtlas() {
        // Nothing happens unless VeldaVex.check passes; a missing album or an empty album name
        // also stops here, because the confirmation text needs the name.
        if (!VeldaVex.check(navigationView, R.string.atlas_delete_no_network, R.string.atlas_delete_mobile_network))
            return;
        AtlasRes res = listViewModel.getAtlasRes();
        if (res == null)
            return;
        String atlasName = res.getAtlasName();
        if (TextUtils.isEmpty(atlasName)) {
            return;
        }

        AtlasImageBrowserActivity activity = this;
        // Only the positive button has an action, onAtlasDeleted with the album captured now; the
        // negative button gets null.
        DialogUtils2.showConfirmDialog(this,
                getString(R.string.atlas_delete_album_confirm, atlasName),
                R.string.cloudbase_delete, (dialog, which) -> activity.onAtlasDeleted(res, dialog, which), null);
    }

    private void pauseDownload() {
        // Reached from the pause menu item; it calls startDownload(false), the same call
        // dismissLoadingIfDone makes, whereas the retry and resume prompts pass true.
        if (!VeldaVex.check(navigationView, R.string.atlas_download_no_network, R.string.atlas_download_mobile_network))
            return;
        downloadViewModel.startDownload(false);
    }

    /**
     * Closes a state prompt that is still showing after a network change. A null dialog type just
     * closes it; types 5, 4 and 2 close it and restart the download with startDownload(false); any
     * other type, such as 3 for the resume prompt, leaves it open.
     */
    private void dismissLoadingIfDone() {
        if (stateDialog == null || !stateDialog.isShowing()) {
            return;
        }

        Integer type = downloadViewModel.getDialogType().getValue();
        if (type == null) {
            stateDialog.dismiss();
            stateDialog = null;
        } else if (type == 5 || type == 4 || type == 2) {
            stateDialog.dismiss();
            stateDialog = null;
            downloadViewModel.startDownload(false);
        }
    }

    /**
     * Without the key_data binder the activity finishes before any adapter is set.
     */
    private void loadImagesFromIntent() {
        Bundle bundle = getIntent().getExtras();
        IBinder binder = bundle.getBinder("key_data");
        if (binder == null) {
            finish();
            return;
        }

        // The IBinder stored in the bundle is cast back to AtlasBrowseData, which carries the
        // album, the items and the start index.
        AtlasBrowseData data = (AtlasBrowseData) binder;

        // The album goes into the list view model, where deletion, menu enabling, error handling
        // and onAtlasRemoved read it.
        listViewModel.setAtlasRes(data.getAtlasRes());

        adapter = new AtlasImageBrowserAdapter(getSupportFragmentManager(), data.getItems());
        viewPager.setAdapter(adapter);

        // The start index is clamped at 0, so -1 opens the first page; onPageSelected is then
        // called directly so the title and current item are set for that page.
        int index = Math.max(data.getStartIndex(), 0);
        viewPager.setCurrentItem(index, false);
        onPageSelected(index);
    }

    private void initListeners() {
        AtlasImageBrowserActivity activity = this;
        toolbar.setNavigationOnClickListener(v -> activity.onNavigationClick(v));
        // Kept in a field so onDestroy can remove it from the pager.
        pageListener = new WeakPageChangeListener(this);
        viewPager.addOnPageChangeListener(pageListener);
        // Bottom navigation taps go through onOptionsItemSelected, so toolbar menu items and
        // navigation items share one handler.
        navigationView.setOnNavigationItemSelectedListener(this::onOptionsItemSelected);
    }

    private void initViews() {
        toolbar = (COUIToolbar) findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // Pads the app bar by the top inset so the toolbar sits below the status bar; #b3000000 is
        // black at alpha 0xB3, about 70% opacity over the images.
        appBarLayout.setPadding(0, StatusBarUtils.getTopInsetHeight(this), 0, 0);
        appBarLayout.setBackgroundColor(Color.parseColor("#b3000000"));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.atlas_view_pager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        navigationView = (COUINavigationView) findViewById(R.id.rt_navigation_view);
        // Compact layouts and pads get a 60 dp navigation bar, others 72 dp.
        if (SystemBarUtils.isCompactLayout(this) || DeviceUtils.isPad()) {
            navigationView.getLayoutParams().height = StatusBarUtils.dpToPx(60.0F);
        } else {
            navigationView.getLayoutParams().height = StatusBarUtils.dpToPx(72.0F);
        }
    }

    /**
     * listViewModel must exist before loadImagesFromIntent stores the album, and downloadViewModel
     * before onPageSelected uses it; onCreate calls this first for that reason. Each observer is
     * tied to this activity's lifecycle.
     */
    private void observeViewModels() {
        listViewModel = new ViewModelProvider(this).get(AtlasImageListViewModel.class);
        AtlasImageBrowserActivity activity = this;
        downloadViewModel = new ViewModelProvider(this).get(AtlasDownloadViewModel.class);
        downloadViewModel.getProgress().observe(this, value -> activity.updateProgress((int) value));
        downloadViewModel.getDownloading().observe(this, value -> activity.toggleProgressDialog(value));
        downloadViewModel.getMessage().observe(this, value -> activity.showToast(value));
        downloadViewModel.getThumbResult().observe(this, value -> activity.onFileStatusChanged(value));
        downloadViewModel.getErrorCode().observe(this, value -> activity.onDownloadError(value));
        downloadViewModel.getDialogType().observe(this, value -> activity.showStateDialog(value));
        downloadViewModel.getNetworkType().observe(this, value -> activity.onDownloadStateChanged(value));
    }

    /**
     * Deletes through the download view model, then removes the page at the current index. If
     * pages remain, the page now at that index is reselected so title and menu follow it; with
     * none left, back is pressed, which returns checked items if there are any.
     */
    private void onAtlasDeleted(AtlasRes res, DialogInterface dialog, int which) {
        dialog.dismiss();
        downloadViewModel.deleteCurrentItem(res);
        adapter.removeItemAt(viewPager.getCurrentItem());
        if (adapter.getCount() == 0) {
            onBackPressed();
        } else {
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    private void onFileStatusChanged(Pair pair) {
        adapter.updateThumbPath(pair);
    }

    /**
     * Receives each new user id, with the item captured from the page selection that registered
     * the observer.
     */
    private void onMasterIdChanged(QueryItemRes.Item item, String masterId) {
        updateMenuItems(item, masterId);
    }

    private void onCancelDownload(DialogInterface dialog) {
        dialog.dismiss();
        downloadViewModel.cancelDownload();
    }

    /**
     * Retry and resume both restart with startDownload(true), unlike the false passed from the
     * pause item and dismissLoadingIfDone.
     */
    private void onRetryDownload(DialogInterface dialog, int which) {
        dialog.dismiss();
        downloadViewModel.startDownload(true);
    }

    private void onResumeDownload(DialogInterface dialog, int which) {
        dialog.dismiss();
        downloadViewModel.startDownload(true);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Any button clears checkDialogShowing, but only the positive one records the item: its check
     * value is set to 0, it is added to checkedItems, and the menu is rebuilt so
     * onPrepareOptionsMenu re-reads showErrorImage.
     */
    private void onImageCheckConfirmed(QueryItemRes.Item item, DialogInterface dialog, int which) {
        dialog.dismiss();
        checkDialogShowing = false;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (checkedItems == null) {
                checkedItems = new ArrayList<>();
            }
            item.setCheck(0);
            checkedItems.add(item);
            invalidateOptionsMenu();
        }
    }

    /**
     * Packs checkedItems into a new AtlasBrowseData stored as a binder under key_result_data, the
     * same way key_data arrives, and finishes with RESULT_OK.
     */
    private void returnCheckedResult() {
        Intent it = new Intent();
        AtlasBrowseData data = new AtlasBrowseData();
        data.setCheckedItems(checkedItems);
        Bundle bundle = new Bundle();
        bundle.putBinder("key_result_data", data);
        it.putExtras(bundle);
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * Codes 5, 4 and 13 show the mobile-network snackbar. FILE_NOT_FIND removes the current item
     * from the album through AtlasManager and leaves by back, so checked items are still returned.
     * Code 6 finishes directly without returning them, and any other code toasts a network error.
     */
    private void onDownloadError(int errorCode) {
        if (errorCode == 5 || errorCode == 4 || errorCode == 13) {
            SnackbarUtils.showSnackbar(navigationView, R.string.atlas_download_mobile_network);
        } else if (errorCode == TransferBizErrorType.FILE_NOT_FIND.getType()) {
            Logger.info("AtlasImageBrowserActivity", "onDownloadError file not exist code " + errorCode);
            AtlasRes res = listViewModel.getAtlasRes();
            QueryItemRes.Item item = adapter.getItemData(viewPager.getCurrentItem());
            AtlasManager.getInstance().deleteItem(res.getAtlasId(), item);
            onBackPressed();
        } else if (errorCode == 6) {
            finish();
        } else {
            ToastUtils.showRes(this, R.string.cloudbase_network_error);
        }
    }

    /**
     * Called with the view model's network type and from onResume. Type 1 with a showing progress
     * dialog cancels the download and sets dialog type 3, which showStateDialog turns into the
     * resume prompt. Any type other than 1 or 2 does the same but sets type 4, the no-network
     * snackbar. Type 1 without a progress dialog, and type 2, only let dismissLoadingIfDone close
     * a prompt.
     */
    private void onDownloadStateChanged(int networkType) {
        if (networkType == 1) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
                downloadViewModel.cancelDownload();
                downloadViewModel.setDialogType(3);
            } else {
                dismissLoadingIfDone();
            }
        } else if (networkType == 2) {
            dismissLoadingIfDone();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
                downloadViewModel.cancelDownload();
                downloadViewModel.setDialogType(4);
            }
        }
    }

    private void setActionBarTitle(String title, String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        }
    }

    /**
     * A true value is ignored while a dialog is already showing, so repeated updates do not stack
     * dialogs; false drops the reference even if the dialog was already hidden.
     */
    private void toggleProgressDialog(boolean show) {
        if (!show) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            AtlasImageBrowserActivity activity = this;
            progressDialog = DialogUtils2.showProgressDialog(this,
                    getString(R.string.common_img_tip_file_downloading),
                    dialog -> activity.onCancelDownload(dialog)
            );
        }
    }

    /**
     * Any showing prompt is closed first. Types 1 and 3 ask for confirmation and restart the
     * download on OK; type 3's plural uses the pending count both as quantity and as argument,
     * plus the size. Type 2 is a message with the selected count. Types 4 and 5 show a snackbar
     * and create no dialog; other values show nothing.
     */
    private void showStateDialog(int messageRes) {
        if (stateDialog != null && stateDialog.isShowing()) {
            stateDialog.dismiss();
            stateDialog = null;
        }
        if (messageRes == 1) {
            AtlasImageBrowserActivity activity = this;
            stateDialog = DialogUtils2.showConfirmDialog(this,
                    getString(R.string.file_downloaded_cost_money_directly, downloadViewModel.getSizeMb()), android.R.string.ok,
                    (dialog, which) -> activity.onRetryDownload(dialog, which), null);
        } else if (messageRes == 3) {
            int size = downloadViewModel.getPendingMap().size();
            AtlasImageBrowserActivity activity = this;
            stateDialog = DialogUtils2.showConfirmDialog(this,
                    getResources().getQuantityString(R.plurals.atlas_resume_confirm, size, size, downloadViewModel.getSizeMb()), android.R.string.ok,
                    (dialog, which) -> activity.onResumeDownload(dialog, which),
                    (dialog, which) -> dismissDialog(dialog, which));
        } else if (messageRes == 2) {
            int size = downloadViewModel.getSelectedMap().size();
            stateDialog = DialogUtils2.showMessageDialog(this,
                    getResources().getQuantityString(R.plurals.atlas_download_confirm, size, size), null);
        } else if (messageRes == 4) {
            SnackbarUtils.showSnackbar(navigationView, R.string.atlas_download_no_network);
        } else if (messageRes == 5) {
            SnackbarUtils.showSnackbar(navigationView, R.string.atlas_download_mobile_network);
        }
    }

    private void showErrorImageDialog() {
        // checkDialogShowing blocks a second dialog, and it is set only once an item is known, so
        // a null item never leaves the flag stuck.
        if (checkDialogShowing)
            return;

        QueryItemRes.Item item = downloadViewModel.getCurrentItem();
        if (item == null) {
            return;
        }

        checkDialogShowing = true;
        AtlasImageBrowserActivity activity = this;
        DialogInterface.OnClickListener listener =
                (dialog, which) -> activity.onImageCheckConfirmed(item, dialog, which);

        // The check value picks the text: 2 is a duplicate notice, 4 an invalid image or video
        // notice with 50 or 200 as its format argument, and any other value offers
        // download-original and continue buttons. All three share one listener, so only a positive
        // press records the item.
        if (item.getCheck() == 2) {
            DialogUtils2.showAlertDialog(this,
                    getString(R.string.atlas_item_duplicate), 0, 0, R.string.cloudbase_sure, listener);
        } else if (item.getCheck() == 4) {
            String msg = item.isImage() ? getString(R.string.atlas_image_invalid, 50)
                    : getString(R.string.atlas_video_invalid, 200);
            DialogUtils2.showAlertDialog(this, msg, 0, 0, R.string.cloudbase_sure, listener);
        } else {
            DialogUtils2.showAlertDialog(this,
                    getString(R.string.atlas_show_error_image),
                    R.string.atlas_download_original, R.string.atlas_continue_show, 0, listener);
        }
    }

    /**
     * Delete is enabled for the album's master, or when masterId equals the item's user id; pause
     * is enabled only for items with a non-empty global id. A missing delete item returns early,
     * which also skips the pause update.
     */
    private void updateMenuItems(QueryItemRes.Item item, String masterId) {
        Menu menu = navigationView.getMenu();
        MenuItem deleteItem = menu.findItem(R.id.rt_menu_delete_album);
        if (deleteItem == null) {
            return;
        }
        AtlasRes res = listViewModel.getAtlasRes();
        boolean master = res != null ? res.getMaster() : false;
        boolean self = (masterId != null && masterId.equals(item.getUserId()));
        deleteItem.setEnabled(master || self);
        MenuItem pauseItem = menu.findItem(R.id.rt_menu_pause_download);
        if (pauseItem == null) {
            return;
        }
        pauseItem.setEnabled(!TextUtils.isEmpty(item.getGlobalId()));
    }

    /**
     * Only a showing progress dialog is updated, and only when its dialog_download_progress view
     * is a ProgressBar.
     */
    private void updateProgress(int value) {
        if (progressDialog != null && progressDialog.isShowing()) {
            View progressView = progressDialog.findViewById(R.id.dialog_download_progress);
            if (progressView instanceof ProgressBar) {
                ((ProgressBar) progressView).setProgress(value);
            }
        }
    }

    /**
     * A null item is ignored. The title is the formatted upload time, falling back to the create
     * time when it is 0; the subtitle is the same instant as a short time.
     */
    private void onPageSelected(int position) {
        QueryItemRes.Item item = adapter.getItemData(position);
        if (item == null) {
            return;
        }
        downloadViewModel.setCurrentItem(item);

        long value = item.getUploadTime();
        if (value == 0) {
            value = item.getCreateTime();
        }
        setActionBarTitle(TimeFormatter.format(this, value),
                DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(value)));
        AtlasImageBrowserActivity activity = this;
        // Removing the old observer before adding one means only the newest page's item is used
        // when the user id changes.
        downloadViewModel.getUserId().removeObservers(this);
        downloadViewModel.getUserId().observe(this, value2 -> activity.onMasterIdChanged(item, value2));
        invalidateOptionsMenu();
    }

    /**
     * Finishes only when the removed id matches the album being browsed; with no album loaded
     * nothing happens.
     */
    @Override
    public void onAtlasRemoved(@NonNull String atlasId) {
        AtlasRes res = listViewModel.getAtlasRes();
        if (res == null) {
            return;
        }
        if (atlasId.equals(res.getAtlasId())) {
            finish();
        }
    }

    @Override
    protected void showTip() {
        // Black content background, transparent system bars, and a black navigation bar where one
        // exists, all set before the base showTip.
        findViewById(android.R.id.content).setBackgroundColor(Color.BLACK);
        SystemBarUtils.setTransparent(this, true);
        if (SystemBarUtils.hasNavigationBar(this)) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this);
        super.showTip();
    }

    @Override
    public void onBackPressed() {
        // With confirmed items, back returns them as the result instead of the default behaviour.
        if (checkedItems != null && !checkedItems.isEmpty()) {
            returnCheckedResult();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes instead of rebuilding. Otherwise order matters: views,
        // then listeners, then view models, then loadImagesFromIntent, which needs all of them.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.rt_activity_browser);
        showTip();
        initViews();
        initListeners();
        observeViewModels();
        loadImagesFromIntent();
        // Replaces the process VM policy with one built from an empty builder, which enables no
        // detections or penalties.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rt_albums_update, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Detaches the weak page listener before the base destroy.
        if (pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            pageListener = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checked at key level too, so the back key returns checked items and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && checkedItems != null && !checkedItems.isEmpty()) {
            returnCheckedResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.rt_menu_pause_download) {
            pauseDownload();
            return true;
        } else if (item.getItemId() == R.id.rt_menu_delete_album) {
            confirmDeleteAtlas();
            return true;
        } else if (item.getItemId() == R.id.rt_menu_error_image) {
            showErrorImageDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu; the error-image entry is shown according to the
        // current item's showErrorImage.
        MenuItem errorImageItem = menu.findItem(R.id.rt_menu_error_image);
        if (errorImageItem != null) {
            QueryItemRes.Item item = downloadViewModel.getCurrentItem();
            errorImageItem.setVisible(item.showErrorImage());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the network whenever the page returns to the foreground, which can cancel a
        // running download and set a new dialog type.
        onDownloadStateChanged(NetworkUtils.getNetworkType());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are registered while the page is visible and unregistered again once it stops.
        downloadViewModel.registerListeners();
    }

    @Override
    protected void onStop() {
        super.onStop();
        downloadViewModel.unregisterListeners();
    }

}
