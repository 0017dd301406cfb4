/*
 * Base screen for the album pages. In onCreate it records whether the launch intent carried a
 * "key_come_from" extra, registers with AtlasManager for album and item callbacks and with
 * AccountManager for login changes, and observes a StatusViewModel; onDestroy removes all three
 * registrations. Each onResume asks the view model to refresh, unless the sync-switch dialog is
 * showing. The view model's LiveData then drives the flow: the open status shows the dialog, the
 * login status starts a login, and the availability status shows an error and finishes. The
 * dialog's buttons either store the switch as on and call onSwitchEnabled, or leave toward the
 * gallery.
 */
package com.heytap.cloud.atlas.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.cloud.base.commonsdk.atlas.AtlasCallback;
import com.cloud.base.commonsdk.atlas.callback.AtlasItemCallback;
import com.cloud.base.commonsdk.atlas.AtlasManager;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;
import com.cloud.base.commonsdk.atlas.AtlasSyncHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.heytap.cloud.R;
import com.heytap.cloud.atlas.viewmodel.StatusViewModel;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.List;

import jk.EventBus;
import stat.StatEventMapBuilder;

import dialog.DialogUtils2;

import thread.ThreadUtils;

import app.account2.AccountManager;
import account.manager.CloudAccountManager;
import account.AccountState;

import listener.AccountListener;


public class BaseAtlasActivity extends AppCompatActivity implements AtlasCallback, AtlasItemCallback, AccountListener {

    private StatusViewModel mStatusViewModel;
    /**
     * Set to true right after the confirm dialog is shown and back to false by either button
     * handler; onResume reads it so that a refresh cannot raise a second dialog over the first.
     */
    private boolean isShowDialog;
    /**
     * Written only in onCreate; when true, gotoGallery skips starting the main screen and only
     * notifies AtlasManager.
     */
    private boolean isFromOther;

    /**
     * Leaves this screen after the user declines the switch. The gallery start is skipped when the
     * launch came from elsewhere, but the AtlasManager exit notice is sent in both cases.
     */
    private void gotoGallery() {
        if (!isFromOther) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // setPackage limits the ACTION_MAIN intent to this app's own package, so the app's own
            // main entry handles it rather than any launcher.
            intent.setPackage(getPackageName());
            startActivity(intent);
        }
        AtlasManager.getInstance().notifyAtlasExit();
    }

    /**
     * Each wrapper ignores the Boolean it receives, so every emission triggers its action, whether
     * true or false; observers are bound to this activity's lifecycle and stop when it is
     * destroyed.
     */
    private void initObserve() {
        mStatusViewModel.getOpenStatus().observe(this, this::showNoticeDialog);
        mStatusViewModel.getLoginStatus().observe(this, this::requestSync);
        mStatusViewModel.getAvailability().observe(this, this::showErrorMsg);
    }

    private void showNoticeDialog(Boolean show) {
        showNoticeDialog();
    }

    private void requestSync(Boolean request) {
        requestSync();
    }

    private void showErrorMsg(Boolean error) {
        // The long toast is shown before onAtlasExit finishes the activity; the message is shown
        // on the app's toast layer, so it outlives the screen.
        Toast.makeText(this, R.string.cloudalbum_data_error, Toast.LENGTH_LONG).show();
        onAtlasExit();
    }

    /**
     * Positive button handler. The flag is cleared first so a later onResume refreshes again. The
     * switch is stored as 1 under the "atlas" key before onSwitchEnabled runs, so a subclass hook
     * already sees it set.
     */
    private void enableSyncData(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        isShowDialog = false;
        AtlasSyncHelper.setSwitchState(BaseAtlasActivity.this, "atlas", 1);

        upLoadEvent(true);
        onSwitchEnabled();

    }

    /**
     * Builds the click event from StatEventMapBuilder, adds the fixed entry and result keys, and
     * maps open to "open" and false to "cancel" before reporting it through EventBus.
     */
    private static void trackSwitchOpen(boolean open) {
        HashMap<String, String> params;
        params = StatEventMapBuilder.build("atlas_open_switch_dialog_btn", "photos_cloud_dalvetec", "click");
        params.put("enter_id", "app#01photo_album");
        params.put("event_result", "page");
        params.put("click_btn", open ? "open" : "cancel");
        EventBus.getInstance().report(params);
    }

    /**
     * Same event family as trackSwitchOpen, but reported as a "view" with result "empty" each time
     * the dialog is shown.
     */
    private static void trackSwitchView() {
        HashMap<String, String> params;
        params = StatEventMapBuilder.build("atlas_open_switch_dialog", "photos_cloud_dalvetec", "view");
        params.put("enter_id", "app#01photo_album");
        params.put("event_result", "empty");
        EventBus.getInstance().report(params);
    }

    /**
     * Negative button handler: dismisses and clears the flag, leaves via gotoGallery, then reports
     * "cancel"; no switch state is written.
     */
    private void disableSync(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        isShowDialog = false;
        gotoGallery();
        upLoadEvent(false);
    }

    private void requestSync() {
        // Starts the account login with this activity as context and a null second argument.
        CloudAccountManager.getInstance().loginWithContext(this, null);
    }

    private void showNoticeDialog() {
        // The view event is queued before the dialog appears; the flag is set after
        // showConfirmDialog returns.
        upLoadViewEvent();
        DialogUtils2.showConfirmDialog(this, getString(R.string.cloudalbum_cloud_dalvetec_tips),
                R.string.solution, this::enableSyncData, this::disableSync);
        isShowDialog = true;
    }

    /**
     * 上报确认or取消事件
     */
    private void upLoadEvent(boolean isEnable) {
        // Reporting is handed to ThreadUtils.execute instead of running inline in the dialog
        // callback.
        ThreadUtils.execute(() -> trackSwitchOpen(isEnable));
    }

    /**
     * 上报打开开关事件弹窗页面启动
     */
    private void upLoadViewEvent() {
        ThreadUtils.execute(BaseAtlasActivity::trackSwitchView);
    }

    /**
     * Hook called after the switch has been stored as on; the base does nothing.
     */
    protected void onSwitchEnabled() {
        //子类重写
    }

    @Override
    public void onItemsChanged(@NonNull String invitee, @NonNull List<QueryItemRes.Item> effectedItems) {
        //子类重写该方法
    }

    @Override
    public void onAtlasDeleted(@NonNull String inviter) {
        //子类重写该方法
    }

    @Override
    public void onAtlasRenamed(@NonNull String inviter, @NonNull String src) {
        //子类重写该方法
    }

    @Override
    public void onAtlasCreated(@NonNull AtlasRes mAtlasRes) {
        //子类重写该方法
    }

    @Override
    public void onItemChanged(@NonNull String inviterId, @NonNull QueryItemRes.Item item) {
        //子类重写该方法
    }

    @Override
    public void onUserChanged(@NonNull String userId, @NonNull String newUserId) {
        //子类重写该方法
    }

    @Override
    public void onAtlasUpdated(@NonNull AtlasRes mAtlasRes) {
        //子类重写该方法
    }

    @Override
    public void onAtlasExit() {
        finish();
    }

    protected void showTip() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, false);
    }

    @Override
    public void onAccountLoginStatus(AccountState state) {
        // Only a logged-out state finishes the screen; a state that is still logged in is ignored.
        if (!state.isLogin()) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Only the presence of the key matters; its value is never read. No intent or no
                // extras leaves the flag false.
                isFromOther = bundle.containsKey("key_come_from");
            }
        }
        AtlasManager.getInstance().registerCallback(this);
        AtlasManager.getInstance().registerItemCallback(this);
        AccountManager.getInstance().registerListener(this);

        // ViewModelProvider scoped to this activity returns the same StatusViewModel across
        // configuration changes; initObserve must run after this assignment because it reads the
        // field.
        mStatusViewModel = new ViewModelProvider(this).get(StatusViewModel.class);
        initObserve();
    }

    @Override
    protected void onDestroy() {
        AtlasManager.getInstance().unregisterCallback(this);
        AtlasManager.getInstance().unregisterItemCallback(this);
        AccountManager.getInstance().unregisterListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skipped while the dialog is up, so returning from the background cannot trigger another
        // open-status emission and a stacked dialog.
        if (!isShowDialog) {
            mStatusViewModel.refreshStatus();
        }
    }

    /**
     * 状态栏预处理
     *
     * @param appBarLayout 顶部标题容器
     * @param scrollView   可滚动内容
     */
    protected void applyStatusBarPadding(AppBarLayout appBarLayout, View scrollView) {
        // A null app bar means nothing is padded; scrollView is not touched either.
        if (null == appBarLayout) {
            return;
        }

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

        // Top padding equal to the status bar height pushes the app bar's content below the status
        // bar.
        appBarLayout.setPadding(0, statusBarHeight, 0, 0);

        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself first, so the padding is applied once, on the first
                // layout pass after this call.
                appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The measured height includes the padding added above, so the content starts
                // below both bars; for example, a 24 px status bar and 56 px of bar content give
                // 80 px of top padding, while start, end and bottom padding are kept.
                scrollView.setPadding(scrollView.getPaddingStart(), appBarLayout.getMeasuredHeight(), scrollView.getPaddingEnd(), scrollView.getPaddingBottom());
            }
        });
    }

}
