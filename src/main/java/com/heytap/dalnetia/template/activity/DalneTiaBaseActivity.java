/*
 * Base for cloud disk activities built around an MVP presenter. onCreate is final and fixes the
 * order: create and attach the presenter, set the layout, create the loading layout, run initView,
 * initToolbar3 and initContent, then register for device status, EventBus events and account
 * logout. onDestroy removes these registrations, detaches the presenter, cancels pending loading
 * work and dismisses the loading dialog. The class also builds one loading dialog lazily, offers
 * empty and error states and toolbar text helpers, and finishes when the account logs out. The
 * device status callbacks are empty for subclasses to override.
 */
package com.heytap.dalnetia.template.activity;

import com.heytap.cloud.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.view.CloudDefaultLoadingView;
import com.heytap.cloud.ui.view.CloudLoadingLayout;
import com.nearme.clouddisk.contract.IPresenter;
import com.nearme.dalnetia.util.DalneTiaUtil;

import account.callback.AccountLogoutListener;
import account.manager.CloudAccountManager;
import account.model.CloudAccountEntity;

import app.devicestatus.DeviceStatusDispatcher;
import app.devicestatus.EnvironmentObserver;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import utils.CloudLog;

/**
 * 所有云盘Activity的基类，只包含最基础的针对 Activity 层面的定义，
 * 诸如Window title、loading等UI固定配置。
 */
public abstract class DalneTiaBaseActivity<V, P extends IPresenter<V>> extends CloudBaseActivity
        implements EnvironmentObserver, AccountLogoutListener {
    /**
     * Null unless a subclass overrides createPresenter.
     */
    protected P presenter;
    protected CloudLoadingLayout loadingLayout;
    protected COUIToolbar toolbar;
    public AppBarLayout appBarLayout;
    /**
     * Built on the first showLoadingDialog call and reused afterwards.
     */
    private AlertDialog loadingDialog;

    @LayoutRes
    protected abstract int getLayoutId();

    protected CloudLoadingLayout createLoadingLayout() {
        // Default loading layout; subclasses override this to supply another one.
        return new CloudDefaultLoadingView(this);
    }

    /**
     * 对Activity的基础UI配置
     *
     * @param savedInstanceState 保存的状态
     */
    protected abstract void initView(@Nullable Bundle savedInstanceState);

    public COUIToolbar getToolbar() {
        // Null until initToolbar3 runs, and it stays null if the layout has no toolbar with that
        // id.
        return toolbar;
    }

    /**
     * 初始化Activity的Title等，该重载函数内请勿填写自己业务相关数据，重写时必须调用super.initToolbar3()
     */
    @CallSuper
    protected void initToolbar3() {
        toolbar = findViewById(R.id.cloud_belrafen_toolbar);
        appBarLayout = findViewById(R.id.cloud_belrafen_app_bar);
        // If either lookup fails, the action bar, padding and up arrow are skipped, though toolbar
        // keeps whatever was found.
        if (toolbar != null && appBarLayout != null) {
            setSupportActionBar(toolbar);
            //设置顶部安全区
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Top padding equal to the status bar height keeps the toolbar below the status
                // bar.
                appBarLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
            }
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * 初始化页面内容，在 initView 和 initToolbar3 之后调用
     */
    protected abstract void initContent();

    /**
     * 创建MVP中的Presenter
     *
     * @return Presenter type for mvp mode.
     */
    protected P createPresenter() {
        // Returning null means no presenter is attached in onCreate or detached in onDestroy.
        return null;
    }

    public boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void setToolbarSubtitle(CharSequence subtitle) {
        if (null != toolbar) {
            toolbar.setSubtitle(subtitle);
        }
    }

    public void setToolbarSubtitleColor(int color) {
        if (null != toolbar) {
            toolbar.setSubtitleTextColor(color);
        }
    }

    public void setToolbarTitleColor(int color) {
        if (null != toolbar) {
            toolbar.setTitleTextColor(color);
        }
    }

    @Override
    public void hideLoadingDialog() {
        // Dismissal is skipped once the activity is no longer alive, and a failing dismiss is
        // logged, not thrown.
        if (isLoadingDialogShowing() && DalneTiaUtil.checkActivityIsAlive(this)) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                CloudLog.error("CloudBaseActivity", "hideLoadingDialog failed. error = " + e.getMessage());
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogout(CloudAccountEntity loginOutEntity) {
        // Any logout ends this screen; the method is both an EventBus subscriber on the main
        // thread and the logout listener registered in onCreate.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            //noinspection unchecked
            presenter.attachView((V) this);
        }
        setContentView(getLayoutId());
        loadingLayout = createLoadingLayout();
        // initView runs before initToolbar3, so toolbar and appBarLayout are still null inside
        // initView; initContent runs last with both set.
        initView(savedInstanceState);
        initToolbar3();
        initContent();
        DeviceStatusDispatcher.getInstance(this).addListener(this);
        // EventBus needs at least one @Subscribe method on the class, and onAccountLogout supplies
        // it.
        EventBus.getDefault().register(this);
        CloudAccountManager.getInstance().addLogoutListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running when this object is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CloudAccountManager.getInstance().removeLogoutListener(this);
        DeviceStatusDispatcher.getInstance(this).removeListener(this);
        if (presenter != null) {
            presenter.detachView();
        }
        if (loadingLayout != null) {
            loadingLayout.cancelPending();
        }
        // Dismissing here keeps a showing dialog from outliving its activity window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow maps to back navigation, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressedCompat();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showEmptyView() {
        if (loadingLayout != null) {
            loadingLayout.showEmpty();
        }
    }

    @Override
    public void showErrorView() {
        if (loadingLayout != null) {
            loadingLayout.showError();
        }
    }

    @Override
    public void showLoadingDialog(boolean cancelable, int messageId) {
        // Nothing is shown on an activity that is no longer alive.
        if (!DalneTiaUtil.checkActivityIsAlive(this)) {
            return;
        }
        // Example: a first call with message A builds the dialog; a later call with message B only
        // shows that same dialog again, still with A and the first cancelable setting.
        if (null == loadingDialog) {
            loadingDialog = CloudCommonDialogHelper.createLoadingDialogBuilder(this)
                    .setLoadingText(getString(messageId))
                    .setCancelable(cancelable)
                    .show();
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onBatteryChanged(int level, boolean force) {

    }

    @Override
    public void onChargingStateChanged(boolean isCharging, boolean force) {

    }

    @Override
    public void onNetworkChanged(int networkType, boolean force) {

    }

    @Override
    public void onPowerConsumeChanged(double consume, boolean force) {

    }

    @Override
    public void onPowerSaveModeChanged(boolean isPowerSaveMode, boolean force) {

    }

    @Override
    public void onTemperatureChanged(float temperature, boolean force) {

    }

    @Override
    public void onTopScreenFullChanged(String packageName, boolean isFull, boolean force) {

    }
}
