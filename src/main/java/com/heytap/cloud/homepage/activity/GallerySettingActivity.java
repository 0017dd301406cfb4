/*
 * Runs the gallery sync settings screen. Each switch toggle passes a network check, a PRD config
 * check, a storage-permission check and sometimes a confirmation. The new state is then written
 * through GallerySettingSwitchViewModel, whose LiveData observers set the switches back. Turning
 * sync off first queries the sync core on a worker thread and posts the answer to weakHandler,
 * which may show the download-originals or close-sync dialog. Each resume loads space status and
 * card data into shared fields; refreshSyncSummary and SpaceFullListener read them.
 */
package com.heytap.cloud.homepage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUIRecommendedPreference;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.ActivityNavUtil;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.R;
import com.heytap.cloud.homepage.fragment.SwitchSettingPreferenceFragment;
import com.heytap.cloud.homepage.net.GallerySpaceSyncResult;
import com.heytap.cloud.homepage.net.SpaceSyncType;
import com.heytap.cloud.homepage.utils.WeakRefHandler;
import com.heytap.cloud.homepage.viewmodel.GallerySettingSwitchViewModel;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.comm.DocReq;
import com.heytap.cloud.netrequest.comm.FetchDocResponse;
import com.heytap.cloud.operation.inspirit.InspiritCardData;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.cloud.permission.capability.CloudPermissionCapability;
import com.heytap.cloud.permission.capability.ManageStorageCapabilities;
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;
import com.heytap.cloud.switchmodule.bean.PeldaVan;
import com.heytap.cloud.sync.module.constants.SyncModuleType;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.listener.CloudAvoidFastPreferenceChangeListener;
import com.heytap.cloud.ui.utils.ToastUtils;

import account.manager.CloudAccountManager;
import netrequest.api.DalneTiaApi;
import app.prd.PRDCheckManager;
import app.config3.AppConstants;
import app.settings.SwitchStateConstants;
import app.context.GlobalContext;
import app.device.DeviceFeatureUtils;
import utils.CloudLog;
import app.netrequest.RequestExecutor;
import app.operation.OperationFacade;
import app.cloud.permission.CloudPermissionManager;
import cloud.zenberix.request.PermissionRequest;
import com.heytap.cloud.switchmodule.bean.SwitchResult;
import retrofit2.Call;
import route.helper.RouteHelper;
import cloud.fendarel.CloudRouter;
import space.SpaceSyncApi;
import span.ClickableTextSpan;
import state.GlobalFlag;
import stats.photos.PhotosSyncEventParams;
import kv.store.CachedKvStore;
import peldavan.SwitchManager;
import peldavan.SwitchResultListener;
import app.peldavan.PeldaVanKeys;
import sync.module.SyncModuleConfigManager;
import thread.ThreadUtils;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import track.CloudTrackManagerV3;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/switchsetting/GallerySettingActivity")
@SuppressLint("HandlerLeak")
public class GallerySettingActivity extends BaseSwitchSupportActivity implements Preference.OnPreferenceClickListener {
    /**
     * Log tag for every message here; also used as the prefix of the permission request tag in
     * handlePreferenceChange.
     */
    private static final String TAG = "GallerySettingActivity";
    
    /**
     * Built on first need and reused afterwards; onDestroy dismisses and clears it, as it does
     * downloadOriginDialog.
     */
    private AlertDialog closeSyncDialog;
    private AlertDialog downloadOriginDialog;
    /**
     * Rebuilt on each showSpaceFullDialog call after any copy still showing is dismissed.
     */
    private AlertDialog spaceFullDialog;
    private COUISwitchPreference autoSyncPref;
    private COUIPreferenceCategory groupAlbumRecommended;
    private COUIJumpPreference albumDirPref;
    private COUISwitchPreference gprsSyncPref;
    private COUIRecommendedPreference bottomPref;
    private COUISwitchPreference uploadBigFilePref;
    private COUISwitchPreference slimmingPref;
    /**
     * Makes the summary view event upload at most once per activity instance, from whichever of
     * showLastBackupSummary or showSpaceFullSummary runs first.
     */
    private boolean summaryTracked = false;

    private GallerySettingSwitchViewModel viewModel;
    /**
     * Written by SpaceSyncRunnable on a worker thread and read by refreshSyncSummary and
     * SpaceFullListener. It is null until the first load finishes. While null, the summary falls
     * back to the default and no space-full dialog is offered.
     */
    private GallerySpaceSyncResult spaceSyncResult;
    /**
     * Loaded together with spaceSyncResult. Each field read from it falls back to a string
     * resource when the card is null or the field is empty.
     */
    private InspiritCardData inspiritCardData;
    /**
     * Receives the result posted by CloseAlbumTask and hands it to handleCloseAfterQuery on the
     * handler's thread; onDestroy drops any pending messages.
     */
    private WeakRefHandler<GallerySettingActivity> weakHandler = new WeakRefHandler<GallerySettingActivity>(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleCloseAfterQuery(msg);
        }
    };
    /**
     * Shared by all four switch preferences; every change is routed to handleSwitchChange with the
     * preference and its new Boolean value.
     */
    private final Preference.OnPreferenceChangeListener fastChangeListener = new CloudAvoidFastPreferenceChangeListener() {
        @Override
        protected boolean handleChange(Preference preference, Object o) {
            return handleSwitchChange(preference, o);
        }
    };
    
    /**
     * Used where only a weak reference is held, so a cleared reference counts as not alive.
     */
    private static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Fallback summary when neither the space-full nor the last-backup summary applies; the device
     * flag picks the text variant, as it does in bindPreferences.
     */
    private void updateDefaultSummary() {
        if (DeviceFeatureUtils.isFlagSet()) {
            autoSyncPref.setSummary(R.string.sync_auto_desc_one);
        } else {
            autoSyncPref.setSummary(R.string.sync_auto_desc);
        }
    }

    /**
     * Entry point for every switch toggle. When offline it shows a toast and stops. Otherwise the
     * change is deferred to the PRD config check, whose callback runs applyPreferenceChange. The
     * method returns false in every path, so the switches are set later by the view-model
     * observers rather than by the click itself.
     */
    private boolean handleSwitchChange(Preference preference, Object o) {
        String key = preference.getKey();
        boolean toggleOn = (boolean) o;
        CloudLog.debug(TAG, "doAvoidFastPreferenceChange key:"
                + key + " toggleOn:" + toggleOn);

        BaseSwitchSupportActivity activity = getBaseActivity();
        if (!NetworkUtil.isNetworkConnected(activity)) {
            ToastUtils.showToast(activity, R.string.switch_cloud_belrafen_no_network_tips);
            return false;
        }
        PRDCheckManager.getInstance().checkPRDConfig(this,
                b -> applyPreferenceChange(toggleOn, preference, o, key, b));
        return false;
    }

    /**
     * Title for the upload-big-file switch, with a fixed byte count formatted by
     * UnitConversionUtils inserted into the string resource.
     */
    private String getOriginSizeText() {
        return getString(R.string.sync_photos_origin_image_setting_title,
                UnitConversionUtils.formatSize(524288000L));
    }
    
    /**
     * Null-safe, so it reads false before bindPreferences has run.
     */
    private boolean isGprsSyncChecked() {
        return gprsSyncPref != null && gprsSyncPref.isChecked();
    }

    /**
     * PeldaVanKeys.isAboveThreshold maps the integer switch state to checked or unchecked; the
     * same mapping is used for every switch on this screen.
     */
    private void updateUploadBigFileSwitch(int switchState) {
        boolean enabled = PeldaVanKeys.isAboveThreshold(switchState);
        uploadBigFilePref.setChecked(enabled);
    }

    private void updateSlimmingSwitch(int switchState) {
        boolean enabled = PeldaVanKeys.isAboveThreshold(switchState);
        slimmingPref.setChecked(enabled);
    }

    /**
     * resetSlimmingIfNeeded reads SwitchManager state, so it is moved off the calling thread.
     */
    private void checkSlimmingInBackground() {
        ThreadUtils.runOnBackground(() -> resetSlimmingIfNeeded());
    }

    /**
     * Turns slimming off only when the named remote switch is open and slimming is in the open-all
     * state. If the slimming switch record is missing, or either condition fails, nothing changes.
     * The write passes no result listener.
     */
    private void resetSlimmingIfNeeded() {
        PeldaVan slimmingSwitch = SwitchManager.getInstance().getPeldaVan("album_key_gallery_slimming");
        if (slimmingSwitch == null) {
            return;
        }
        if (SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_fa2c3dc1d4ae1974")
                && slimmingSwitch.getState() == SwitchStateConstants.stateOpenAll) {
            viewModel.setSlimming(SwitchStateConstants.stateClose, null);
        }
    }
    
    private static void dismissDialogIfShowing(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Item click of the download-originals dialog. Index 0 stops sync and checks slimming, with an
     * extra toast on mobile data. Index 1 writes the closed state for the sync switch. Every
     * index, including unexpected ones, dismisses the dialog.
     */
    private void onDownloadOriginChoice(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                onDownloadOriginSelected();
                // The toast is shown only on mobile data; the context feature selects its wording.
                if (NetworkUtil.isMobileDataNetwork(getBaseActivity())) {
                    String toast = getString(DeviceFeatureUtils.isContextFeatureEnabled(GlobalContext.getContext())
                            ? R.string.album_sync_download_origin_dialog_tips_cloudsdk
                            : R.string.album_sync_download_origin_dialog_tips);
                    ToastUtils.showToast(getBaseActivity(), toast);
                }
                break;
            case 1:
                // Same write and listener as confirming the close-sync dialog.
                viewModel.setSyncSwitch(SwitchStateConstants.stateClose,
                        new SpaceFullListener(this));
                break;
            default:
                break;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stops the running sync through the routed sync core service when one is available, and
     * checks slimming in the background. The sync switch state itself is not written on this path.
     */
    private void onDownloadOriginSelected() {
        CloudLog.warn(TAG, "GallerySettingActivity:showDownloadOriginDialog, item 0");
        checkSlimmingInBackground();
        CloudSyncCoreProvider syncCoreProvider = CloudRouter.getInstance().getService(CloudSyncCoreProvider.class);
        if (syncCoreProvider != null) {
            syncCoreProvider.stopSync();
        }
    }

    /**
     * The dialog is built with setCancelable(false), so a back press does not cancel it; this
     * handler only dismisses.
     */
    private DialogInterface.OnCancelListener createCancelListener() {
        return GallerySettingActivity::dismissDialogIfShowing;
    }

    private DialogInterface.OnClickListener createItemClickListener() {
        return this::onDownloadOriginChoice;
    }

    /**
     * Turns each child of the fetched FAQ document into a recommended item. Clicking an item opens
     * the child's URL and uploads a FAQ click event. A null bean, or one with no children, gives
     * an empty list.
     */
    private List<COUIRecommendedPreference.RecommendedItem> buildRecommendedItems(
            FetchDocResponse.DataBean bean) {
        List<COUIRecommendedPreference.RecommendedItem> items = new ArrayList<>();
        if (bean == null || bean.getChildren().isEmpty()) {
            return items;
        }
        for (FetchDocResponse.DataBean.ChildrenBean child : bean.getChildren()) {
            items.add(new COUIRecommendedPreference.RecommendedItem(child.getContent(),
                    view -> onRecommendedClick(child, view)));
        }
        return items;
    }

    private void onRecommendedClick(FetchDocResponse.DataBean.ChildrenBean child, View view) {
        openWebUrl(child.getUrl(), "");
        CloudTrackManagerV3.getInstance()
                .upload2(PhotosSyncEventParams.albumFaqClickParams());
    }

    /**
     * Only non-empty URLs starting with "http" are opened, which includes https; anything else is
     * ignored without a message.
     */
    private void openWebUrl(String url, String title) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            RouteHelper.openWebPage(this, url, title);
        }
    }

    /**
     * Share-album state from the cached key-value store; 0 when the key has never been written.
     */
    private int getShareAlbumState() {
        return CachedKvStore.getInstance(getBaseActivity(), "com.heytap.cloudstatus")
                .getInt("album_key_gallery_share_album", 0);
    }

    /**
     * The order of checks matters. If originals must be downloaded, that dialog wins. Next,
     * closing while the shared album is open-all asks for confirmation. Only otherwise is the
     * state written. Example: toggleOn false, needDownloadOrigin false and share state open-all
     * shows the close dialog; any other share state writes the closed state at once.
     */
    private void handleCloseAfterQuery(Message msg) {
        // arg1 carries the requested toggle state, obj whether originals must be downloaded first
        boolean toggleOn = msg.arg1 == 1;
        // Precondition: obj must be a Boolean, which CloseAlbumTask always sends.
        boolean needDownloadOrigin = (boolean) msg.obj;
        CloudLog.info(TAG, "handleCloseAfterQuery toggleOn："
                + toggleOn + ", needDownloadOrigin:" + needDownloadOrigin);
        if (needDownloadOrigin) {
            showDownloadOriginDialog();
            return;
        }
        int albumShareState = getShareAlbumState();
        if (!toggleOn && albumShareState == SwitchStateConstants.stateOpenAll) {
            showCloseSyncDialog();
            return;
        }
        CloudLog.debug(TAG, "handleSyncSwitchToggle set value");
        // Turning on maps to wifi-only, never open-all; only the mobile-data switch writes
        // open-all.
        int targetState = toggleOn ? SwitchStateConstants.stateOpenOnlyWifi
                : SwitchStateConstants.stateClose;
        viewModel.setSyncSwitch(targetState, new SpaceFullListener(this));
    }

    /**
     * The dialog is built once with the title chosen at that moment and reused on later calls.
     */
    private void showDownloadOriginDialog() {
        if (autoSyncPref == null) {
            return;
        }
        String[] entries = getResources().getStringArray(R.array.sync_photos_origin_image_dialog);
        boolean isAlbumShareOpen = getShareAlbumState()
                == SwitchStateConstants.stateOpenAll;
        String dialogTitle = isAlbumShareOpen
                ? getResources().getString(R.string.sync_switch_origin_photo_dialog_title_with_album_share)
                : getResources().getString(R.string.sync_switch_origin_photo_dialog_title);
        if (this.downloadOriginDialog == null) {
            this.downloadOriginDialog = CloudCommonDialogHelper.createDialogBuilder(this)
                    .setTitle(dialogTitle).setCancelable(false)
                    .setOnCancelListener(createCancelListener())
                    .setItems(entries, createItemClickListener()).create();
        }
        // No second show while one is visible, and none once the activity is no longer active.
        if (this.downloadOriginDialog.isShowing() || !isActivate()) {
            return;
        }
        this.downloadOriginDialog.show();
    }

    /**
     * Only handlePreferenceChange calls this, always with oldValue false. Turning on writes
     * wifi-only directly. Turning off goes through CloseAlbumTask and weakHandler before anything
     * is written.
     */
    private void handleSyncSwitchToggle(boolean oldValue, boolean toggleOn) {
        CloudLog.debug(TAG, "handleSyncSwitchToggle toggleOn : " + toggleOn);
        if (oldValue || toggleOn) {
            CloudLog.debug(TAG, "handleSyncSwitchToggle set value");
            int targetState = toggleOn ? SwitchStateConstants.stateOpenOnlyWifi
                    : SwitchStateConstants.stateClose;
            viewModel.setSyncSwitch(targetState, new SpaceFullListener(this));
            return;
        }
        // The module and sync core queries run on a worker thread; their answer comes back through
        // weakHandler.
        ThreadUtils.runTask(new CloseAlbumTask(this, toggleOn));
    }

    /**
     * Carries the requested toggle to the worker thread; the activity is held by WeakActivityTask
     * and passed into execute.
     */
    private static class CloseAlbumTask extends WeakActivityTask<GallerySettingActivity> {
        private boolean toggleOn;

        public CloseAlbumTask(GallerySettingActivity activity, boolean toggleOn) {
            super(activity);
            this.toggleOn = toggleOn;
        }

        @Override
        public void execute(GallerySettingActivity activity) {
            CloudLog.debug(TAG, "execute close album switch");
            // With the gallery sync module disabled, the sync core is not queried and
            // needDownloadOrigin is sent as false.
            if (!SyncModuleConfigManager.isModuleEnabled(activity, SyncModuleType.GALLERY.getModuleId())) {
                Message msg = Message.obtain();
                msg.arg1 = toggleOn ? 1 : 0;
                msg.obj = Boolean.FALSE;
                activity.weakHandler.sendMessage(msg);
                return;
            }
            CloudSyncCoreProvider agent = CloudRouter
                    .getInstance().getService(CloudSyncCoreProvider.class);
            CloudSyncCoreProvider.SyncResult2 result = agent != null ? agent.getSyncResult(false) : null;
            if (result != null) {
                CloudLog.warn(TAG, "handleSyncSwitchToggle can close: " + result.enabled);
                // A sync result whose enabled flag is false makes the handler show the
                // download-originals dialog instead of closing.
                boolean needDownloadOrigin = !result.enabled;
                Message msg = Message.obtain();
                msg.arg1 = toggleOn ? 1 : 0;
                msg.obj = needDownloadOrigin;
                activity.weakHandler.sendMessage(msg);
            } else {
                CloudLog.warn(TAG, "agent is null");
            }
        }
    }

    /**
     * Asks for confirmation before closing sync while the shared album is open-all; confirming
     * writes the closed state. isActivate is checked before building and again before showing.
     */
    private void showCloseSyncDialog() {
        if (autoSyncPref == null) {
            return;
        }
        if (!isActivate()) {
            return;
        }
        if (this.closeSyncDialog == null) {
            this.closeSyncDialog = CloudCommonDialogHelper
                    .createDialogBuilder(this).setTitle(R.string.sync_switch_alert_content)
                    .setPositiveButton(R.string.sync_switch_alert_ensure,
                            (dialog, which) -> onCloseSyncConfirmed(dialog, which)).create();
        }
        if (this.closeSyncDialog.isShowing() || !isActivate()) {
            return;
        }
        // Any exception thrown by show() is logged, not rethrown.
        try {
            this.closeSyncDialog.show();
        } catch (Exception e) {
            CloudLog.error(TAG, "showCloseSyncDialog fail:" + e.getMessage());
        }
    }

    private void onCloseSyncConfirmed(DialogInterface dialog, int which) {
        viewModel.setSyncSwitch(SwitchStateConstants.stateClose,
                new SpaceFullListener(this));
    }

    /**
     * Called from every onResume, so space and card data are fetched again each time the screen
     * returns.
     */
    private void loadSpaceSyncStatus() {
        ThreadUtils.runAsync(new SpaceSyncRunnable(this));
    }

    /**
     * Holds the activity weakly. Both requests run before the activity is checked, so a closed
     * screen still makes them but receives nothing.
     */
    private static class SpaceSyncRunnable implements Runnable {
        private WeakReference<GallerySettingActivity> ref;

        SpaceSyncRunnable(GallerySettingActivity activity) {
            this.ref = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Space status and the card data for the summary and the space-full dialog are fetched
            // one after the other on this worker thread.
            GallerySpaceSyncResult spaceSyncResult = new SpaceSyncApi().sync(SpaceSyncType.SYNC);
            InspiritCardData data = OperationFacade.INSTANCE.getInspiritStarInfo(
                    "5");
            GallerySettingActivity activity = ref.get();
            if (activity == null || !activity.isActivate()) {
                return;
            }
            // Both fields are set before refreshSyncSummary is posted to the UI thread, so the
            // refresh reads the new values.
            activity.spaceSyncResult = spaceSyncResult;
            activity.inspiritCardData = data;
            activity.runOnUiThread(() -> refreshSummary(activity));
        }

        private static void refreshSummary(GallerySettingActivity activity) {
            activity.refreshSyncSummary();
        }
    }

    /**
     * Fetches the album FAQ document once per initContent and does nothing when not logged in.
     * Exceptions from the request are logged and leave the recommended section untouched.
     */
    private static class FetchDocRunnable implements Runnable {
        private WeakReference<GallerySettingActivity> ref;

        public FetchDocRunnable(GallerySettingActivity activity) {
            this.ref = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (!CloudAccountManager.getInstance().isLogin2()) {
                CloudLog.debug(TAG, "InitFetchDocData return by no login");
                return;
            }

            DocReq docReq = new DocReq("album", "album_faq", "");
            Call<CloudAppBaseResponse<FetchDocResponse.DataBean>> call = RequestExecutor
                    .createDefaultService(DalneTiaApi.class).fetchDoc(docReq);
            try {
                CloudAppBaseResponse<FetchDocResponse.DataBean> response = RequestExecutor
                        .executeAndTrack(call);
                CloudLog.debug(TAG, "fetchDocBackup response=" + response);
                // Handled on the main thread because it changes preferences.
                ThreadUtils.runOnMainThread(() -> applyFetchedDoc(response));
            } catch (Exception e) {
                CloudLog.error(TAG, "fetchDocBackup e=$e");
            }
        }

        /**
         * Without data or content nothing is shown. The activity's liveness is checked before any
         * preference is touched.
         */
        private void applyFetchedDoc(CloudAppBaseResponse<FetchDocResponse.DataBean> response) {
            if (response.data == null
                    || response.data.getContent() == null) {
                return;
            }
            CloudLog.debug(TAG, "fetchDocBean");
            GallerySettingActivity activity = ref.get();
            if (!isActivityAlive(activity)) {
                return;
            }
            List<COUIRecommendedPreference.RecommendedItem> items =
                    activity.buildRecommendedItems(response.data);
            // Items are set first, then the preference is made visible and added to the
            // recommended category.
            activity.bottomPref.setItems(items);
            activity.bottomPref.setVisible(true);
            activity.groupAlbumRecommended.addPreference(activity.bottomPref);
        }
    }

    /**
     * Must run before initViewModel, because the observers write to these preferences. Every key
     * must exist in the XML supplied by createSettingFragment, since the results are cast and used
     * without null checks.
     */
    private void bindPreferences() {
        autoSyncPref = (COUISwitchPreference) findPreferenceByKey("pref_auto_sync_key1");
        gprsSyncPref = (COUISwitchPreference) findPreferenceByKey("pref_gprs_sync_key");
        albumDirPref = (COUIJumpPreference) findPreferenceByKey("pref_album_dir_select_key");
        uploadBigFilePref = (COUISwitchPreference) findPreferenceByKey("pref_upload_big_file_key");
        uploadBigFilePref.setTitle(getOriginSizeText());
        slimmingPref = (COUISwitchPreference) findPreferenceByKey("pref_slimming_key");
        bottomPref = (COUIRecommendedPreference) findPreferenceByKey("bottom_preference");
        groupAlbumRecommended = (COUIPreferenceCategory) findPreferenceByKey("group_album_recommended");
        autoSyncPref.setOnPreferenceChangeListener(fastChangeListener);
        // The summary is refreshed again whenever the sync state or space data arrives.
        refreshSyncSummary();
        gprsSyncPref.setOnPreferenceChangeListener(fastChangeListener);
        // Under the device flag, the auto-sync summary is set to the flag text, replacing what
        // refreshSyncSummary just set, and the slimming summary gets its own flag text.
        if (DeviceFeatureUtils.isFlagSet()) {
            autoSyncPref.setSummary(R.string.sync_auto_desc_one);
            slimmingPref.setSummary(R.string.gallery_slimming_desc_for_flag);
        }
        albumDirPref.setOnPreferenceClickListener(this);
        uploadBigFilePref.setOnPreferenceChangeListener(fastChangeListener);
        slimmingPref.setOnPreferenceChangeListener(fastChangeListener);
    }

    /**
     * Observers are bound to this activity's lifecycle; each one ignores null values.
     */
    private void initViewModel() {
        this.viewModel = new ViewModelProvider(this).get(GallerySettingSwitchViewModel.class);
        this.viewModel.getSyncSwitch().observe(this, this::onSyncSwitchValue);
        this.viewModel.getBackupFile().observe(this, this::onUploadBigFileValue);
        this.viewModel.getSlimming().observe(this, this::onSlimmingValue);
    }

    /**
     * Starts loading the three switch states; the values arrive through the observers registered
     * in initViewModel.
     */
    private void loadViewModelData() {
        this.viewModel.refreshSyncSwitch();
        this.viewModel.refreshBackupFile();
        this.viewModel.refreshSlimming();
    }

    private void fetchDocInBackground() {
        ThreadUtils.runAsync(new FetchDocRunnable(this));
    }

    private void onSyncSwitchValue(Integer value) {
        if (value != null) {
            onSyncSwitchChanged(value.intValue());
        }
    }

    /**
     * Drives the visibility of the dependent switches from the sync state. When enabled is true
     * and the context feature is on, the mobile-data switch is visible and checked only for the
     * open-all state. When enabled is false, that switch, the upload and slimming switches, and
     * the folder entry are all hidden.
     */
    private void onSyncSwitchChanged(int switchState) {
        boolean enabled = PeldaVanKeys.isAboveThreshold(switchState);
        CloudLog.debug(TAG, "gallerySwitchLiveData onChanged, switchResult = "
                + switchState);
        autoSyncPref.setChecked(enabled);
        refreshSyncSummary();
        if (DeviceFeatureUtils.isContextFeatureEnabled(GlobalContext.getContext())) {
            gprsSyncPref.setVisible(enabled);
            gprsSyncPref.setChecked(switchState == SwitchStateConstants.stateOpenAll);
        }
        // The folder selection entry is never shown under the device flag, whatever the sync
        // state.
        albumDirPref.setVisible(!DeviceFeatureUtils.isFlagSet() && enabled);
        uploadBigFilePref.setVisible(enabled);
        slimmingPref.setVisible(enabled);
    }

    private void onUploadBigFileValue(Integer value) {
        if (value != null) {
            updateUploadBigFileSwitch(value.intValue());
        }
    }

    private void onSlimmingValue(Integer value) {
        if (value != null) {
            updateSlimmingSwitch(value.intValue());
        }
    }

    /**
     * Setup order matters: preferences are bound, then observers are registered, then data loads
     * and the FAQ fetch start, because later steps use the bound preferences.
     */
    @Override
    protected void initContent() {
        observeOfflineNotice("album");
        bindPreferences();
        initViewModel();
        loadViewModelData();
        fetchDocInBackground();
    }

    /**
     * Result listener for slimming writes. After a successful write whose resulting state is not
     * above the threshold, it shows the sync toast. Failures, missing state and inactive screens
     * are ignored.
     */
    private static class AlbumSwitchListener implements SwitchResultListener {
        private final WeakReference<GallerySettingActivity> ref;

        AlbumSwitchListener(GallerySettingActivity activity) {
            this.ref = new WeakReference<>(activity);
        }

        @Override
        public void onResult(@NonNull String switchName,
                             @NonNull SwitchResult switchResult) {
            GallerySettingActivity activity = ref.get();
            if (activity == null || !activity.isActivate()) {
                return;
            }
            if (switchResult.isSuccess() && switchResult.getPeldaVan() != null) {
                if (!PeldaVanKeys.isAboveThreshold(
                        switchResult.getPeldaVan().getState())) {
                    activity.showSyncEnabledToast();
                }
            }
        }
    }

    /**
     * Result listener for sync switch writes. After a successful write whose resulting state is
     * above the threshold, it offers the space-full dialog if the last loaded space status was
     * full. With no status loaded yet, nothing is shown.
     */
    private static class SpaceFullListener implements SwitchResultListener {
        private final WeakReference<GallerySettingActivity> ref;

        SpaceFullListener(GallerySettingActivity activity) {
            this.ref = new WeakReference<>(activity);
        }

        @Override
        public void onResult(@NonNull String switchName,
                             @NonNull SwitchResult switchResult) {
            GallerySettingActivity activity = ref.get();
            if (activity == null || !activity.isActivate()) {
                return;
            }
            if (switchResult.isSuccess() && switchResult.getPeldaVan() != null) {
                if (!PeldaVanKeys.isAboveThreshold(
                        switchResult.getPeldaVan().getState())) {
                    return;
                }
                if (activity.spaceSyncResult != null && activity.spaceSyncResult.spaceFull) {
                    // Posted to the main thread because it builds and shows a dialog.
                    ThreadUtils.runOnMainThread(() -> showSpaceFull(activity));
                }
            }
        }

        private static void showSpaceFull(GallerySettingActivity activity) {
            activity.showSpaceFullDialog();
        }
    }

    /**
     * The toast wording depends on whether the mobile-data switch is checked.
     */
    private void showSyncEnabledToast() {
        if (isGprsSyncChecked()) {
            ToastUtils.showToast(this, R.string.switch_cloud_belrafen_setting_success_cloudsdk);
            return;
        }
        ToastUtils.showToast(this, R.string.auto_sync_desc);
    }

    /**
     * Message and button text come from the card data, with string-resource fallbacks. Star id and
     * name go to the positive button only when both are non-empty; otherwise both are null and
     * openStarPageOrPay opens the payment page. The negative button only dismisses.
     */
    private void showSpaceFullDialog() {
        DialogInterface.OnClickListener positiveDialogClickListener;
        DialogInterface.OnClickListener negativeDialogClickListener;
        final String pointId;
        final String pointName;
        String message = inspiritCardData != null && !TextUtils.isEmpty(inspiritCardData.message)
                ? inspiritCardData.message : getString(R.string.cloud_elrerel_quota_full_dialog_content);
        String positiveText = inspiritCardData != null && !TextUtils.isEmpty(
                inspiritCardData.positiveText) ? inspiritCardData.positiveText : getString(
                R.string.cloud_dialog_purchase);
        if (inspiritCardData != null && !TextUtils.isEmpty(inspiritCardData.dialogStarId) && !TextUtils.isEmpty(inspiritCardData.dialogStarName)) {
            String pointId2 = inspiritCardData.dialogStarId;
            String pointName2 = inspiritCardData.dialogStarName;
            positiveDialogClickListener = (dialog, whichButton) -> onSpaceFullConfirmed(pointId2, pointName2, dialog, whichButton);
            negativeDialogClickListener = (dialog, whichButton) -> dismissDialog(dialog, whichButton);
            pointId = pointId2;
            pointName = pointName2;
        } else {
            pointName = null;
            pointId = null;
            positiveDialogClickListener = (dialog, whichButton) -> onSpaceFullConfirmed(pointId, pointName, dialog, whichButton);
            negativeDialogClickListener = (dialog, whichButton) -> dismissDialog(dialog, whichButton);
        }
        if (spaceFullDialog != null && spaceFullDialog.isShowing()) {
            spaceFullDialog.dismiss();
        }
        spaceFullDialog = createSpaceFullDialog(this, message, positiveText,
                positiveDialogClickListener, negativeDialogClickListener);
        spaceFullDialog.show();
    }

    private void onSpaceFullConfirmed(String pointId, String pointName,
                                      DialogInterface dialog, int whichButton) {
        openStarPageOrPay(pointId, pointName);
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

    /**
     * When both values are non-empty it opens the promotion star page; otherwise it opens the
     * payment page with this screen's name as the source.
     */
    private void openStarPageOrPay(String pointId, String pointName) {
        if (!TextUtils.isEmpty(pointId) && !TextUtils.isEmpty(pointName)) {
            OperationFacade.INSTANCE.openStarPage(this, pointId, pointName);
        } else {
            CloudPayManager.jumpToPayWebUrl(this, "GallerySettingActivity");
        }
    }

    /**
     * Precondition: spaceSyncResult is non-null, which refreshSyncSummary checks before calling.
     */
    private void showLastBackupSummary() {
        String summary = getString(R.string.sync_auto_desc_backup,
                spaceSyncResult.lastTimeTodayFrom + "");
        autoSyncPref.setSummary(summary);
        if (!summaryTracked) {
            CloudTrackManagerV3.getInstance().upload2(
                    PhotosSyncEventParams.albumAdvViewParams("2", ""));
            summaryTracked = true;
        }
    }

    /**
     * The clickable span covers the first occurrence of the title in the formatted summary.
     * Example: a title of length 4 found at index 10 gives a span from 10 to 14. Tapping it uses
     * the card's star id and name only when both are present.
     */
    private void showSpaceFullSummary() {
        String title = (inspiritCardData != null
                && !TextUtils.isEmpty(inspiritCardData.title))
                ? inspiritCardData.title
                : getString(R.string.cloud_velnelin_info);
        String summaryString = getString(R.string.sync_auto_desc_upgrade, title);
        String pointId = null;
        String pointName = null;
        String trackExtra = "";
        if (inspiritCardData != null
                && !TextUtils.isEmpty(inspiritCardData.starId)
                && !TextUtils.isEmpty(inspiritCardData.starName)) {
            pointId = inspiritCardData.starId;
            pointName = inspiritCardData.starName;
            trackExtra = inspiritCardData.trackExtra;
        }

        SpannableString upgradeString = new SpannableString(summaryString);
        int start = summaryString.indexOf(title);
        int end = start + title.length();
        ClickableTextSpan span = new ClickableTextSpan(this);
        String finalPointId = pointId;
        String finalPointName = pointName;
        span.setOnClick(() -> openStarPageOrPay(finalPointId, finalPointName));
        upgradeString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        autoSyncPref.setSummary(upgradeString);

        if (!summaryTracked) {
            CloudTrackManagerV3.getInstance().upload2(
                    PhotosSyncEventParams.albumAdvViewParams("1", trackExtra));
            summaryTracked = true;
        }
    }

    /**
     * Picks one of three summaries. Sync on and space full shows the upgrade link. Sync off and a
     * backup within thirty days shows the last-backup text. Any other case, including no space
     * data, shows the default. Does nothing before autoSyncPref is bound.
     */
    private void refreshSyncSummary() {
        if (autoSyncPref == null) {
            return;
        }
        if (autoSyncPref.isChecked()) {
            if (spaceSyncResult != null && spaceSyncResult.spaceFull) {
                showSpaceFullSummary();
                return;
            }
        }
        if (!autoSyncPref.isChecked()) {
            if (spaceSyncResult != null && spaceSyncResult.lastBackupsThirtyDay) {
                showLastBackupSummary();
                return;
            }
        }
        updateDefaultSummary();
    }

    /**
     * Supplies the preference XML whose keys bindPreferences looks up.
     */
    @Override
    protected Fragment createSettingFragment() {
        return SwitchSettingPreferenceFragment.newInstance(R.xml.gallery_preference);
    }

    /**
     * Builds the dialog but does not show it; the negative button always uses the fixed cancel
     * string.
     */
    public AlertDialog createSpaceFullDialog(Context context, String text, String positiveText,
                                             DialogInterface.OnClickListener positiveClickListener,
                                             DialogInterface.OnClickListener negativeClickListener) {
        return CloudCommonDialogHelper.createDialogBuilder(context).setTitle(R.string.cloud_dialog_tips)
                .setMessage(text)
                .setPositiveButton(positiveText, positiveClickListener)
                .setNegativeButton(R.string.cloud_dialog_cancel, negativeClickListener)
                .create();
    }

    /**
     * Opens the album app's folder page by action and package; a missing target or any other
     * exception is only logged.
     */
    void jumpToAlbumDirPage(Context context) {
        if (context == null) {
            CloudLog.info(TAG, "jumpToAlbumDirPage failed. context is null.");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(AppConstants.albumDirAction);
            intent.setPackage(AppConstants.ALBUM_PACKAGE);
            context.startActivity(intent);
        } catch (Exception e) {
            CloudLog.error(TAG, "jumpToAlbumDirPage e = " + e.getMessage());
        }
    }

    /**
     * Runs the whole handling path again after confirmation, so the network and PRD checks are
     * repeated.
     */
    private void applyAutoSyncChange(Preference preference, Object o) {
        handleSwitchChange(preference, o);
    }

    /**
     * Continues only when the PRD check reported true.
     */
    private void applyPreferenceChange(boolean toggleOn, Preference preference, Object o, String key, Boolean b) {
        if (b) {
            handlePreferenceChange(toggleOn, preference, o, key);
        }
    }

    /**
     * Runs after the network and PRD checks. If AldaTorManager reports no support for the album
     * package, manage-storage permission must already be granted. Otherwise a request is made and
     * the change is dropped, so the user must toggle again after granting. Turning auto sync off
     * while GlobalFlag is disabled asks for confirmation first.
     */
    private void handlePreferenceChange(Boolean toggleOn, Preference preference, Object o, String key) {
        boolean aldatorSupported = AldaTorManager.isSupportAldator(GlobalContext.getContext(),
                AppConstants.ALBUM_PACKAGE);
        CloudPermissionManager permissionManager = new CloudPermissionManager();
        if (!aldatorSupported) {
            CloudPermissionCapability[] capabilities =
                    new CloudPermissionCapability[]{ManageStorageCapabilities.manageStorage};
            if (!permissionManager.isAllGranted(this, capabilities)) {
                permissionManager.requestFromActivity(this, PermissionRequest.builder()
                        .addCapability(ManageStorageCapabilities.manageStorage)
                        .build(), null, TAG + "_" + "setSwitch");
                return;
            }
        }
        // confirmPreferenceChange receives the callback that reruns the change once confirmed.
        if (!toggleOn && TextUtils.equals(key, "pref_auto_sync_key1") && !GlobalFlag.isEnabled()) {
            confirmPreferenceChange(preference, o, () -> applyAutoSyncChange(preference, o));
            return;
        }
        switch (key) {
            case "pref_gprs_sync_key":
                CloudTrackManagerV3.getInstance().upload2(PhotosSyncEventParams
                        .cellularSyncPhotosParams(""));
                // Mobile-data on writes open-all and off falls back to wifi-only, so turning it
                // off never closes sync itself.
                int gpsSyncSwitchState = !toggleOn ? SwitchStateConstants.stateOpenOnlyWifi
                        : SwitchStateConstants.stateOpenAll;
                viewModel.setSyncSwitch(gpsSyncSwitchState, null);
                break;
            case "pref_upload_big_file_key":
                CloudTrackManagerV3.getInstance().upload2(
                        PhotosSyncEventParams.videosSized500mbParams(toggleOn ? "" : "0"));
                // Backup-file and slimming switches both map on to open-all and off to closed.
                int backupFileState = toggleOn ? SwitchStateConstants.stateOpenAll
                        : SwitchStateConstants.stateClose;
                viewModel.setBackupFile(backupFileState, null);
                break;
            case "pref_slimming_key":
                CloudTrackManagerV3.getInstance()
                        .upload2(PhotosSyncEventParams.optimizeStorageParams(toggleOn ? "" : "0"));
                int slimmingState = toggleOn ? SwitchStateConstants.stateOpenAll
                        : SwitchStateConstants.stateClose;
                // Only the slimming write gets AlbumSwitchListener, which may show a toast after
                // the write.
                viewModel.setSlimming(slimmingState, new AlbumSwitchListener(this));
                break;
            case "pref_auto_sync_key1":
                // Passes oldValue false, so closing goes through the CloseAlbumTask query.
                handleSyncSwitchToggle(false, toggleOn);
                break;
            default:
                break;
        }

        CloudLog.debug(TAG, "onPreferenceChange finish:" + key + " toggleOn:" + toggleOn);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The incoming intent is handled before the page view event is uploaded.
        ActivityNavUtil.handleIntent(this, getIntent());
        CloudTrackManagerV3.getInstance().upload2(PhotosSyncEventParams.ocloudSyncViewParams());
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed and cleared, and queued handler messages dropped, before base
        // teardown, so a late CloseAlbumTask result cannot show a dialog.
        if (this.downloadOriginDialog != null) {
            this.downloadOriginDialog.dismiss();
            this.downloadOriginDialog = null;
        }
        if (this.closeSyncDialog != null) {
            this.closeSyncDialog.dismiss();
            this.closeSyncDialog = null;
        }
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Acts only when online and only for the folder selection entry; returning false leaves
        // the click unconsumed.
        if (NetworkUtil.isNetworkConnected(getBaseActivity()) && "pref_album_dir_select_key".equals(preference.getKey())) {
            CloudLog.warn(TAG, "GallerySettingActivity:PREF_ALBUM_DIR_SELECT_KEY onClick");
            // With the gallery module disabled, a toast asks to enable it. Otherwise the folder
            // page opens and any running sync is stopped.
            if (!SyncModuleConfigManager.isModuleEnabled(this, SyncModuleType.GALLERY.getModuleId())) {
                ToastUtils.showToast(this, R.string.photo_not_alive_open);
            } else {
                jumpToAlbumDirPage(this);
                CloudSyncCoreProvider syncCoreProvider = CloudRouter.getInstance().getService(CloudSyncCoreProvider.class);
                if (syncCoreProvider != null) {
                    syncCoreProvider.stopSync();
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads space and card data each time the screen becomes visible, and the summary
        // refreshes when they arrive.
        loadSpaceSyncStatus();
    }
}
