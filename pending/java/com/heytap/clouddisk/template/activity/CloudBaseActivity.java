/*
 * Base activity for the cloud disk pages. Its final onCreate runs a fixed setup sequence:
 * presenter, theme, layout, prompt view, subclass views, toolbar, then page data. It then
 * registers with the session manager, the activity list, EventBus, login and privacy listeners;
 * onDestroy unregisters EventBus, login and session and removes the page from the activity list.
 * Subclasses supply the layout id, views and page data, and may supply a presenter and a prompt
 * view. The prompt view and the showContent/hideContent hooks switch the page between loading,
 * empty, error and content states. EventBus handlers run on the main thread and act only on events
 * aimed at this instance, and a logged-out event finishes the page.
 */
package com.heytap.clouddisk.template.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.cloud.base.commonsdk.baseutils.BackupSpUtils;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.privacy.CloudPrivacyAgreementActivity;
import com.cloud.base.commonsdk.widget.prompt.AbsPromptView;
import com.cloud.base.commonsdk.widget.prompt.DefaultPromptView;
import com.heytap.cloud.R;
import com.heytap.nearx.uikit.internal.widget.dialog.ColorGradientLinearLayout;
import com.heytap.nearx.uikit.utils.NearDrawableUtil;
import com.heytap.nearx.uikit.utils.NearThemeOverlay;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.clouddisk.contract.IPresenter;
import com.nearme.dalnetia.data.bean.DalneTiaInstallApkDialog;
import com.nearme.dalnetia.data.bean.DalneTiaMobileTrafficAlert;
import com.nearme.dalnetia.data.bean.DalneTiaOpenUnKnowFileDialog;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;
import com.nearme.clouddisk.util.ActivityManager;
import com.nearme.dalnetia.util.DalneTiaUtil;

import a4.SessionManager;

import dd.DialogManager;

import logging.Logger;

import k1.AccountLoginEvent;
import devicestatus.DeviceStatusListener;
import account.LoginManager;

import l6.UserStateListener;

import n1.AppEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import p4.ImmersiveUtils;

import r4.LoadingDialog;

import vc.FileOpener;

import y3.UploadPrefs;

public abstract class CloudBaseActivity<V, P extends IPresenter<V>> extends CloudPrivacyAgreementActivity
        implements UserStateListener, DeviceStatusListener, CloudPrivacyAgreementActivity.PrivacyListener {

    private static final String TAG = "CloudBaseActivity";

    protected NearToolbar toolbar;

    public NearAppBarLayout appBarLayout;

    protected AbsPromptView promptView;

    protected P presenter;

    /**
     * Created on the first showLoadingDialog call and reused afterwards; null until then.
     */
    private LoadingDialog loadingDialog;

    /**
     * Holds the current mobile-data dialog so that a repeated alert does not stack a second one
     * and a later event can dismiss it.
     */
    private AlertDialog mobileTrafficDialog;

    /**
     * Static, so it is shared by every instance of every subclass: an accepted tap in one page
     * also throttles taps in another page for the next 300 ms.
     */
    private static long lastClickTime;

    /**
     * Accepts a click only when more than 300 ms have passed since the last accepted one, and only
     * then records the time. Example: last accepted at 1000, a call at 1250 gives 250 and returns
     * false without updating; a call at 1301 gives 301, returns true and stores 1301. The absolute
     * value also lets a click through if the clock has moved back by more than 300 ms.
     */
    protected static boolean isClickAllowed() {
        long nowTime = System.currentTimeMillis();
        if (Math.abs(nowTime - lastClickTime) > 300) {
            lastClickTime = nowTime;
            return true;
        }
        return false;
    }

    @Override
    public void onUserStateChanged() {
        // no ops
    }

    /**
     * Reached only from the mobile-traffic alert handler, after it has checked for a mobile
     * network and for no saved permission. A dialog already on screen is kept; otherwise any stale
     * dialog is dismissed and dropped before a new one is built.
     */
    private void showMobileTrafficDialog() {
        Logger.debug(TAG, "mobile post 2");
        if (mobileTrafficDialog != null && mobileTrafficDialog.isShowing()) {
            return;
        }

        DialogManager.dismissDialog(mobileTrafficDialog);
        mobileTrafficDialog = null;

        // A new dialog is built only while the activity is alive. On approval the choice is saved
        // in app-wide prefs and both the upload and download queues are started; declining changes
        // nothing.
        if (DalneTiaUtil.checkActivityIsAlive(this)) {
            mobileTrafficDialog = DialogManager.createMobileTrafficDialog(this, (isEnable, ignore) -> {
                Logger.debug(TAG, "isEnable==" + isEnable);
                if (isEnable) {
                    UploadPrefs.setMobileTransferAllowed(AppEnvironment.getInstance().getContext(), true);
                    CloudTransferManager.getInstance().beginUpload();
                    CloudTransferManager.getInstance().beginDownload();
                }
            });
        }

        DialogManager.showDialog(mobileTrafficDialog);
    }

    public Menu getMenu() {
        // Requires initToolbar to have found a toolbar.
        return toolbar.getMenu();
    }

    public NearToolbar getToolbar() {
        return toolbar;
    }

    /**
     * hide the divider of toolbar
     */
    public void hideToolbarDivider() {
        if (toolbar != null) {
            toolbar.hideDivider();
        }
    }

    /**
     * Replaces the current menu rather than adding to it. Under the colour theme, each item that
     * has an icon gets it tinted with the large title text colour, and items without icons are
     * left unchanged.
     */
    public void inflateToolbarMenu(int menuRes) {
        if (toolbar != null) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(menuRes);
            if (NearThemeOverlay.getInstance().isColorTheme(this)) {
                for (int i = 0; i < toolbar.getMenu().size(); i++) {
                    if (toolbar.getMenu().getItem(i) != null && toolbar.getMenu().getItem(i).getIcon() != null) {
                        toolbar.getMenu().getItem(i).setIcon(NearDrawableUtil.tintDrawable(
                                toolbar.getMenu().getItem(i).getIcon(),
                                getColor(R.color.cd_title_text_color_large)));
                    }
                }
            }
        }
    }

    @CallSuper
    protected void initToolbar() {
        // Both views come from the subclass layout. If either id is absent the method stops here,
        // so toolbar may be set while the action bar, padding and status bar colour are never
        // applied.
        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.abl);
        if (null == toolbar || null == appBarLayout) {
            return;
        }
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A top padding equal to the status bar height keeps the app bar content below the
            // status bar.
            appBarLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
        ImmersiveUtils.setStatusBarColor(this, R.color.disk_page_bg_color, false);
        final ActionBar actionbar = getSupportActionBar();
        hideToolbarDivider();

        if (actionbar != null) {
            // Shows the up arrow; its clicks arrive in onOptionsItemSelected as android.R.id.home.
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * set whether the toolbar title is centered
     *
     * @param isCenter true -> set the title in the center of the screen
     */
    public void setTitleCenterStyle(boolean isCenter) {
        if (toolbar != null) {
            toolbar.setIsTitleCenterStyle(isCenter);
        }
    }

    /**
     * override toolbar default navigationIcon
     */
    public void setNavigationIconRes(@DrawableRes int res) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(res);
        }
    }

    /**
     * call @{@link #initToolbar()} before this
     * apply the toolbar padding to paddingableView
     * auto set padding of view
     *
     * @param view the view you want to add toolbar padding
     */
    protected void applyAppBarPadding(final View view) {
        // Requires initToolbar to have set appBarLayout. The height is read in the first global
        // layout pass, once the bar has been measured. The listener removes itself, so the padding
        // is applied once, and the view's left, right and bottom padding become zero.
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int appBarHeight = appBarLayout.getMeasuredHeight();
                view.setPadding(0, appBarHeight, 0, 0);
            }
        });
    }

    public void setToolbarSubtitle(CharSequence subtitle) {
        if (toolbar != null) {
            toolbar.setSubtitle(subtitle);
        }
    }

    public void setSubtitleColor(@ColorInt int color) {
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(color);
        }
    }

    public void setTitleColor(@ColorInt int color) {
        if (toolbar != null) {
            toolbar.setTitleTextColor(color);
        }
    }

    /**
     * hide the divider of toolbar
     */
    @Deprecated
    public void hideDividerLegacy() {
        if (toolbar != null) {
            toolbar.hideDivider();
        }
    }

    public void hideLoadingDialog() {
        // Does nothing unless the dialog exists, is showing and the activity is alive. A dismiss
        // failure is logged, not thrown.
        if (isLoadingDialogShowing()) {
            if (DalneTiaUtil.checkActivityIsAlive(this)) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    Logger.error(TAG, "hideLoadingDialog failed. error = " + e.getMessage());
                }
            }
        }
    }

    /**
     * Called once in onCreate, after setContentView. Subclasses may return their own view or null,
     * and each prompt helper here checks for null.
     */
    protected AbsPromptView createPromptView() {
        return new DefaultPromptView(this);
    }

    public void hidePromptView() {
        if (promptView != null) {
            promptView.hide();
        }
    }

    /**
     * control the default background of page
     */
    public void setPageBackground(Drawable drawable) {
        // no ops
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onAccountLoginStatus(AccountLoginEvent event) {
        // Only a logged-out event acts here: it calls the backup prefs logout handler and closes
        // this page. Login events are ignored.
        if (!event.isLogin()) {
            BackupSpUtils.onAccountLogout(this);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDalneTiaInstallApkDialog(final DalneTiaInstallApkDialog event) {
        if (event == null) {
            return;
        }
        // Events are posted to every registered activity; this identity check lets only the
        // targeted one react.
        if (this == event.getmClass()) {
            DialogManager.showInstallApkDialog(this, event.getmName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDalneTiaMobileTrafficAlert(DalneTiaMobileTrafficAlert event) {
        // Shows the dialog only for an event aimed at this activity with its hide flag set, on a
        // mobile network, when neither the setting nor the saved preference already allows mobile
        // transfers. Any other event, including a null one or one aimed at another activity,
        // dismisses this activity's dialog.
        if (event != null && this == event.getmClass() && event.ismIsHide()) {
            if (NetworkUtil.isMobileNetwork(this)
                    && !DalneTiaSettingManager.getInstance().isEnableUseGprsTransfer()
                    && !UploadPrefs.isMobileTransferAllowed(this)
            ) {
                showMobileTrafficDialog();
            }

        } else {
            DialogManager.dismissDialog(mobileTrafficDialog);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDalneTiaOpenUnKnowFileDialog(DalneTiaOpenUnKnowFileDialog event) {
        if (event == null) {
            return;
        }
        if (this == event.getmClass()) {
            new FileOpener().openFile(this, event.getmUri(), event.ismOpenFlag());
        }
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveUtils.initImmersiveWindow(getWindow());
        // The presenter is attached before any views exist, so attachView cannot rely on them. The
        // cast assumes the subclass implements V.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        // Theme overlays are applied before setContentView so that the layout is inflated with
        // them.
        NearThemeOverlay.getInstance().applyThemeOverlays(this);
        setContentView(getLayoutId());
        // The prompt view is created before initViews so subclasses can use promptView there.
        // initToolbar runs after initViews so overrides can use views set up there, and
        // initPageData runs last, once views and toolbar exist.
        promptView = createPromptView();
        initViews(savedInstanceState);
        initToolbar();
        initPageData();

        // Registration comes after setup, so listener calls and events only reach a fully built
        // page.
        SessionManager.getInstance(this).register(this);
        ActivityManager.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        LoginManager.getInstance().registerListener(this);
        registerPrivacyListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LoginManager.getInstance().unregisterListener(this);
        SessionManager.getInstance(this).unregister(this);
        if (appBarLayout != null) {
            appBarLayout.destroyBlurResource();
        }
        // Detaching the presenter and cancelling pending prompt work stops later callbacks from
        // reaching this destroyed page.
        if (presenter != null) {
            presenter.detachView();
        }
        if (promptView != null) {
            promptView.cancelPending();
        }
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button performs a back press, and the item is still passed on to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hook called by showContentView to reveal the page content
     */
    public void showContent() {

    }

    /**
     * 使用promptView展示空视图
     */
    public void showEmptyView() {
        if (promptView != null) {
            promptView.showNoFiles();
        }
        // The prompt is shown first, then the hideContent hook lets subclasses hide their own
        // content; showErrorView follows the same order.
        hideContent();
    }

    /**
     * 使用promptView展示错误视图
     */
    public void showErrorView() {
        if (promptView != null) {
            promptView.showNetworkError();
        }
        hideContent();
    }

    /**
     * <br> 对于采用mPromptView控制页面显示的界面，hideContent方法推荐使用mPromptView.hide()实现
     */
    public void hideContent() {

    }

    /**
     * Counterpart of showEmptyView and showErrorView: it hides the prompt, then calls the
     * showContent hook.
     */
    public void showContentView() {

        if (promptView != null) {
            promptView.hide();
        }
        showContent();
    }

    public void showLoadingDialog(boolean cancelable, int titleResId) {
        // Returns early when the activity is not alive. A single dialog is reused, and a
        // titleResId of zero or less falls back to the default loading text.
        if (!DalneTiaUtil.checkActivityIsAlive(this)) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        loadingDialog.setCancelable(cancelable);
        if (titleResId > 0) {
            loadingDialog.setTitle(getString(titleResId));
        } else {
            loadingDialog.setTitle(getString(R.string.cd_enter_load));
        }

        // Show is skipped when the dialog is already visible, so a repeated call only updates the
        // title and the cancelable flag. Styling and the theme colour are applied after show; the
        // cast expects parentPanel to be a ColorGradientLinearLayout, and any failure is logged.
        if (!loadingDialog.isShowing()) {
            try {
                loadingDialog.show();
                DialogManager.applyDialogStyle(loadingDialog);
                ((ColorGradientLinearLayout) loadingDialog.findViewById(R.id.parentPanel)).setThemeColor(ResourceUtil.getColor(R.color.cd_theme));
            } catch (Exception e) {
                Logger.error(TAG, "showLoadingDialog failed. error = " + e.getMessage());
            }
        }
    }

    public void showLoadingView() {
        if (promptView != null) {
            // The loading prompt is requested with a 500 ms delay, and the content is hidden only
            // in the completion callback.
            promptView.showLoadingDelayed(500, new AbsPromptView.CompletionCallback() {

                @Override
                public void onComplete() {
                    hideContent();
                }
            });
        }
    }

    /**
     * 加载基础数据
     */
    protected abstract void initPageData();

    /**
     * your will need a presenter to control your activity
     * rewrite this method to connect to the presenter
     */
    protected P createPresenter() {
        // Without a presenter, onCreate skips attachView and onDestroy skips detachView.
        return null;
    }

    protected abstract void initViews(@Nullable Bundle savedInstanceState);

    /**
     * getLayoutId by this method
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * This and the other device-status callbacks below are empty defaults for subclasses to
     * override.
     */
    @Override
    public void onBatteryChange(int level, boolean isLowBattery) {
        // no ops
    }

    @Override
    public void onTemperatureChange(float temperature, boolean isTemperatureHigh) {
        // no ops
    }

    @Override
    public void onChargingStateChanged(boolean isPlugged, boolean isPluggedChanged) {
        // no ops
    }

    @Override
    public void onPowerSaveMode(boolean isPowerSave, boolean isPowerModeChange) {
        // no ops
    }

    @Override
    public void onPowerConsumeChange(double averageConsume, boolean isEnough) {
        // no ops
    }

    @Override
    public void onTopScreenFull(@NonNull String packageName, boolean isFull, boolean isTopChange) {
        // no ops
    }

    @Override
    public void onNetworkChange(int netType, boolean isOnline) {
        // no ops
    }
}
