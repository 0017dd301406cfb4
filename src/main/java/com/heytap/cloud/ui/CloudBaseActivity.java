/*
 * Base screen that places each subclass layout inside a shared frame, R.layout.f_base_activity.
 * Subclass views go into its fl_base_content slot, and its bottom placeholder view is sized from
 * navigation-bar insets. onCreate runs in a fixed order: platform creation, an optional intercept
 * that skips everything else, edge-to-edge and theme setup, layout inflation, system-bar lookup,
 * toolbar, orientation, loading view, the onCreateInSuper hook, navigation-bar hiding, a
 * view-model check and back-press registration. Subclasses customize it through protected hooks
 * whose defaults are -1, false or null. Loading shows either as a modal dialog, which finish waits
 * to dismiss, or as an in-layout loading view; handler messages reach handlerServerMessage and are
 * cleared in onDestroy.
 */
package com.heytap.cloud.ui;

import com.heytap.cloud.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.ui.backpressed.BackPressedInvoked;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.GestureUtils;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.ui.utils.WindowInsetsUtils;
import com.heytap.cloud.ui.view.CloudDefaultLoadingView;
import com.heytap.cloud.ui.view.CloudLoadingLayout;
import com.heytap.cloud.ui.viewmodel.CloudBaseActivityViewModel;

import dialog.chain.DrariVoManager;
import dialog.chain.DrariVoManagerHolder;
import app.agent.ipc.ServiceMessageHandler;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import theme.ThemeUtils;
import utils.CloudLog;

/**
 * 基类activity
 */
public class CloudBaseActivity extends AppCompatActivity implements DrariVoManagerHolder, BackPressedInvoked.BackPressedCallback {
    private static final String TAG = "CloudBaseActivity";

    private static final String KEY_CLOUD_BASE_DIALOG_CHAIN = "CLOUD_BASE_DIALOG_CHAIN";

    /**
     * Set in onCreate from isInterceptSuperOnCreate; when true, onCreate stops right after
     * super.onCreate, so layout, system bars, toolbar, orientation, loading view and back-press
     * handling are never set up by this class.
     */
    protected boolean isInterceptedSuperOnCreate = false;

    /**
     * Handler whose messages are forwarded to handlerServerMessage; getHandler returns it, and
     * onDestroy removes all its pending callbacks and messages.
     */
    public final ServiceMessageHandler<CloudBaseActivity> mWeakHandler = new WeakActivityHandler(this);

    /**
     * The modal loading dialog; replaced only by a showLoadingDialog call that finds no dialog
     * showing, and read by isLoading, finish and hideLoadingDialog.
     */
    private AlertDialog mLoadingDialog;
    //NavigationBar placeholder view
    @Nullable
    private View mNavigationBarView;
    //Root layout
    @Nullable
    private LinearLayout mLlRootParent;
    //default loading view
    private CloudDefaultLoadingView mDefaultLoadingView;
    //DialogManager
    private DrariVoManager mDrariVoManager;
    /**
     * Created at the end of onCreate; stays null when onCreate was intercepted, in which case
     * onBackPressedCompat just calls finish.
     */
    private BackPressedInvoked mBackPressedInvoked = null;
    /**
     * The inflated f_base_activity frame, created by whichever of setContentView or addContentView
     * runs first and then reused, so later calls only change what is inside fl_base_content.
     */
    @Nullable
    private View mBaseRootView = null;

    /**
     * Passes each message it handles to the activity's handlerServerMessage; being a static nested
     * class, it holds no implicit reference to the enclosing activity.
     */
    private static class WeakActivityHandler extends ServiceMessageHandler<CloudBaseActivity> {
        private WeakActivityHandler(CloudBaseActivity instance) {
            super(instance);
        }

        @Override
        protected void handleMessage(Message msg, @NonNull CloudBaseActivity activity) {
            activity.handlerServerMessage(msg);
        }
    }

    /**
     * 消息默认处理
     *
     * @param msg 消息
     */
    protected void handlerServerMessage(Message msg) {
        //默认不处理
    }

    /**
     * initBackPressedInvoked
     */
    private void initBackPressedInvoked() {
        // Runs last in onCreate; updateBackPressCallBack then sets or clears this activity as the
        // callback depending on isInterceptBackPressed.
        mBackPressedInvoked = BackPressedInvoked.createForActivity(this);
        updateBackPressCallBack();
    }

    private void initSystemBar() {
        // Both views live in the base frame, so this must run after setContentView has inflated
        // f_base_activity; otherwise both stay null and no insets listener is installed.
        mLlRootParent = (LinearLayout) findViewById(R.id.ll_root_parent);
        mNavigationBarView = findViewById(R.id.view_bottom);
        // On API 29 and up, turns off the system's contrast scrim so the navigation bar made
        // transparent by edge-to-edge stays transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false);
        }
        initWindowInsetsListener();
        CloudLog.warn(TAG, "initSystemBar--" + mNavigationBarView + "---" + mLlRootParent);
    }

    private void initWindowInsetsListener() {
        // Without the root layout, insets never reach onApplyWindowInsetsContentView and the
        // bottom placeholder keeps its layout height.
        if (mLlRootParent == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(mLlRootParent, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                onApplyWindowInsetsContentView(v, insets);
                // The same insets are returned rather than consumed, so child views still receive
                // them.
                return insets;
            }
        });
    }

    /**
     * Locks screens whose minimum size is below 600dp converted to pixels into portrait; larger
     * screens currently in portrait request SCREEN_ORIENTATION_BEHIND. For example, a minimum size
     * of 1080 against 600dp converting to 1800 pixels counts as small and is locked to portrait.
     */
    public static void setRequestedOrientation(Activity activity) {
        boolean isSmallScreenPhone = AppUtils.getScreenMinSize(activity) < DensityUtils.dpToPx(activity, 600);
        int orientation = activity.getResources().getConfiguration().orientation;
        Log.d(TAG, "setRequestedOrientation = " + orientation + ", isSmallScreenPhone = " + isSmallScreenPhone);
        if (isSmallScreenPhone) {
            // 默认竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            Configuration configuration = activity.getResources().getConfiguration();
            // Large screens already in landscape get no request and keep their current setting.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            }
        }
    }


    /**
     * Unlike setContentView, this adds the view next to what fl_base_content already holds instead
     * of clearing it first; the base frame is inflated first if no content was set yet.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (mBaseRootView == null) {
            // Inflated with the content parent only for layout params, then installed through
            // super.setContentView so it becomes the window content rather than being routed into
            // fl_base_content by this class's own overrides.
            mBaseRootView = getLayoutInflater().inflate(R.layout.f_base_activity, (ViewGroup) findViewById(android.R.id.content), false);
            super.setContentView(mBaseRootView);
        }
        if (view != null) {
            ((ViewGroup)findViewById(R.id.fl_base_content)).addView(view, params);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Log.d(TAG, "attachBaseContext:" + this.getClass().getSimpleName());
        // Runs before super.attachBaseContext, so whatever AppUtils.updateDisplayDensity sets on
        // these resources is in place when the activity attaches the context.
        AppUtils.updateDisplayDensity(newBase, newBase.getResources());
        super.attachBaseContext(newBase);
    }

    /**
     * 创建默认的CloudDefaultLoadingView实例
     */
    protected CloudDefaultLoadingView createCloudDefaultLoadingView() {
        // Factory hook for a custom loading view; onCreate calls it once, and initLoadingView and
        // initCustomLoadingView call it again only if the field is still null.
        return new CloudDefaultLoadingView(this);
    }
    /**
     * 覆写finish()方法，在关闭Activity之前关闭Loading状态的Dialog，
     * 在Dialog Dismiss之后再finish()。
     */

    @Override
    public void finish() {
        // While the loading dialog is showing, closing waits for its dismiss: the listener clears
        // itself and then calls super.finish, so the activity ends only after the dialog is gone.
        if (isLoading()) {
            
            mLoadingDialog.setOnDismissListener((DialogInterface di) -> {

                // Cleared before finishing so a later dismiss of the same dialog cannot run
                // super.finish a second time.
                mLoadingDialog.setOnDismissListener(null);
                super.finish();
            });
            mLoadingDialog.dismiss();
        } else {
            super.finish();
        }
    }


    protected CloudDefaultLoadingView getCloudDefaultLoadingView() {
        return mDefaultLoadingView;
    }

    @Override
    public DrariVoManager getDrariVoManager() {
        return mDrariVoManager;
    }

    protected int getWindowBackground() {
        // Theme color read from the couiColorBackground attribute; subclasses can override to
        // supply another.
        return ThemeUtils.getAttrColor(this, R.attr.couiColorBackground);
    }

    /**
     * 如果有Handler的这个用
     */
    protected Handler getHandler() {
        return mWeakHandler;
    }

    /**
     * 隐藏loading dialog
     */
    public void hideLoadingDialog() {
        // Only a dialog that is showing is dismissed, and any exception from dismiss is ignored,
        // so onDestroy can call this without it throwing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Hide loading view, change to show the content view
     */
    protected void hideLoadingView() {
        if (mDefaultLoadingView != null) {
            mDefaultLoadingView.reset();
        }
    }

    /**
     * Creates the loading view if missing, then binds it to several caller-supplied views instead
     * of a single content view.
     */
    protected void initCustomLoadingView(View rootView, View recyclerView, View appbarLayout, View existCustomViewLayer) {
        if (mDefaultLoadingView == null) {
            mDefaultLoadingView = createCloudDefaultLoadingView();
        }
        mDefaultLoadingView.bindCustomViews(rootView, recyclerView, appbarLayout, existCustomViewLayer);
    }

    /**
     * Binds the loading view to a root and content view; later showLoadingView, showEmptyView,
     * showErrorView and hideLoadingView calls all act on this same instance.
     */
    protected void initLoadingView(ViewGroup rootView, View contentView) {
        if (mDefaultLoadingView == null) {
            mDefaultLoadingView = createCloudDefaultLoadingView();
        }
        mDefaultLoadingView.bindContentView(rootView, contentView);
    }

    /**
     * 初始化工具栏
     */
    protected void initToolbar() {
        // Nothing happens unless findToolbar returns a toolbar; setSupportActionBar then makes
        // getSupportActionBar non-null for the following lines.
        COUIToolbar toolbar = findToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // A title id of -1, the default, leaves the action bar title unchanged here.
            if (getTitleResId() != -1) {
                getSupportActionBar().setTitle(getTitleResId());
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Navigation-icon clicks go through onNavigationOnClick, which by default takes the
            // same back path as the home menu item.
            toolbar.setNavigationOnClickListener(v -> onNavigationOnClick());
        }
    }

    /**
     * 是否活着，
     * activity没有销毁
     */
    protected boolean isActivate() {
        // False as soon as finish has been called, not only after destruction.
        return !this.isDestroyed() && !this.isFinishing();
    }

    /**
     * Return if the loading task is being processing.
     */
    public boolean isLoading() {
        // Reports only the modal dialog, not the in-layout loading view.
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    /**
     * Pads the root only horizontally by the system-bar insets; the bottom inset is handled by
     * sizing the placeholder view instead. For example, with a 48px bottom navigation inset, the
     * placeholder becomes 48px tall when needAddTaskBarMargin is true and
     * WindowInsetsUtils.isNavigationBarSmall returns false, and 0 otherwise.
     */
    protected void onApplyWindowInsetsContentView(@NonNull View v, @NonNull WindowInsetsCompat insets){
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(systemBars.left, 0, systemBars.right, 0);
        Insets navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        CloudLog.warn(TAG, "initWindowInsetsListener--" + systemBars.bottom + "---" + navigationBars.bottom);
        if (mNavigationBarView != null) {
            ViewGroup.LayoutParams layoutParams = mNavigationBarView.getLayoutParams();
            if (needAddTaskBarMargin && !WindowInsetsUtils.isNavigationBarSmall(getWindow())) {
                layoutParams.height = navigationBars.bottom;
            } else {
                layoutParams.height = 0;
            }
            mNavigationBarView.setLayoutParams(layoutParams);
        }
    }

    @Override
    @Deprecated
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 返回监听
     */
    @Override
    public void onBackPressedCompat() {
        // With a back-press helper present the press is handed to BackPressedInvoked.register; if
        // onCreate was intercepted and none exists, the activity finishes directly.
        if (mBackPressedInvoked != null) {
            mBackPressedInvoked.register();
        } else {
            finish();
        }
    }

    /**
     * 初始化
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before the intercept check, so the platform part of creation always happens even
        // when the base setup below is skipped.
        super.onCreate(savedInstanceState);

        CloudLog.warn(TAG, "onCreate1--" + getClass().getSimpleName());

        isInterceptedSuperOnCreate = isInterceptSuperOnCreate(savedInstanceState);
        if(isInterceptedSuperOnCreate) return;

        CloudLog.warn(TAG, "onCreate2--" + getClass().getSimpleName());

        //设置全面屏显示
        EdgeToEdge.enable(this, SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),SystemBarStyle.auto(Color.TRANSPARENT,Color.TRANSPARENT));

        // Applied before setContentView so any theme overlays it sets are in effect when the
        // layout inflates.
        com.garberex.appcompat.theme.COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this);

        // With the default -1 this still inflates the base frame but leaves fl_base_content empty,
        // so a subclass can add its own views later.
        setContentView(getLayoutResId());
        initSystemBar();

        // The toolbar is looked up only when a subclass layout was inflated.
        if (getLayoutResId() != -1) {
            initToolbar();
        }

        setRequestedOrientation(this);

        // Replaces any instance created earlier, so the field is non-null from here on unless
        // createCloudDefaultLoadingView returns null.
        mDefaultLoadingView = createCloudDefaultLoadingView();

        // Subclass hook that runs after the layout, toolbar and loading view exist but before
        // back-press registration.
        onCreateInSuper(savedInstanceState);
        if (needHideNavigationBar()) {
            WindowInsetsUtils.setNavigationBarVisible(getWindow(), false);
        }

        // The view model's check result is observed for this activity's lifecycle, and a true
        // result shows a toast.
        new ViewModelProvider(this).get(CloudBaseActivityViewModel.class).requestCheck().observe(this, result -> {
            if (result) {
                ToastUtils.showToast(this, com.heytap.cloud.R.string.close_hot_spu_sync_sub);
            }
        });

        //注册监听
        initBackPressedInvoked();
    }

    protected void onCreateInSuper(@Nullable Bundle savedInstanceState){

    }

    /**
     * Return true to skip all of this class's setup in onCreate; the saved state is passed so the
     * decision can depend on it.
     */
    protected boolean isInterceptSuperOnCreate(@Nullable Bundle savedInstanceState){
        return false;
    }

    @Override
    protected void onDestroy() {
        CloudLog.warn(TAG, "onDestroy--mLlRootParent--" + mLlRootParent);
        // The anonymous insets listener captures this activity, so it is removed together with
        // pending handler work and the loading dialog before teardown.
        if (mLlRootParent != null) {
            ViewCompat.setOnApplyWindowInsetsListener(mLlRootParent, null);
        }
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        hideLoadingDialog();
        super.onDestroy();
    }

    /**
     * 点击事件
     */
    protected void onNavigationOnClick() {
        // Default is the same back path as the toolbar's home item; override to change what the
        // navigation icon does.
        onBackPressedCompat();
    }

    /**
     * 点击标题bar的返回事件
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home (up) item is consumed here; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressedCompat();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 设置ActionBar与内容的顶部边距
     */
    public void setActionBarAndContentTopPadding(View anchor, View popView) {
        GestureUtils.setActionBarAndContentTopPadding(anchor, popView);
    }

    /**
     * actionbar设置布局
     *
     * @param view the customView
     */
    protected void setActionBarCustomView(View view) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(view);
        }
    }

    /**
     * Goes through setTitle, which also updates the action bar through setActionBarTitle(String).
     */
    protected void setActionBarTitle(int resId) {
        setTitle(getString(resId));
    }

    /**
     * actionbar设置图片
     */
    protected void setBackgroundDrawable(@NonNull Drawable drawable) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(drawable);
        }
    }


    /**
     * 将目标View的背景设置成与源View一致
     *
     * @param targetView 目标
     * @param sourceView 源
     */
    public void setConsistentColor(View targetView, View sourceView) {
        // A nonzero solid color wins; otherwise the color is copied only from a ColorDrawable
        // background, and any other background or none leaves the target unchanged.
        int solidColor = sourceView.getSolidColor();
        if (solidColor != 0) {
            targetView.setBackgroundColor(solidColor);
            return;
        }
        Drawable drawable = sourceView.getBackground();
        if (drawable instanceof ColorDrawable) {
            targetView.setBackgroundColor(((ColorDrawable) drawable).getColor());
        }
    }

    /**
     * 填充内容
     *
     * @param view 布局
     */
    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setDrariVoManager(DrariVoManager manager) {
        mDrariVoManager = manager;
    }

    /**
     * actionbar设置返回键是否显示
     */
    protected void setDisplayHomeAsUpEnabled(boolean value) {
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(value);
        }
    }

    /**
     * 设置底部虚拟按键颜色
     */
    public void setNavigationBarBackgroundColor(@ColorInt int color) {
        // Colors the bottom placeholder, which fills the navigation-bar area that edge-to-edge
        // leaves transparent.
        if (mNavigationBarView != null) {
            mNavigationBarView.setBackgroundColor(color);
        }
    }

    public void setNavigationBarVisible(boolean visible) {
        if (mNavigationBarView == null) {
            return;
        }
        // Hiding uses GONE, so the placeholder also stops taking space in the root LinearLayout.
        if (visible) {
            mNavigationBarView.setVisibility(View.VISIBLE);
        } else {
            mNavigationBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A null title updates only the window title, not the action bar.
        if (title != null) {
            setActionBarTitle(title.toString());
        }
    }

    /**
     * Show content view(may show error,empty views replace content view)
     */
    public void showContent() {

    }

    /**
     * 显示空列表页面
     */
    protected void showEmptyView() {
        if (mDefaultLoadingView != null) {
            mDefaultLoadingView.showEmpty();
        }
    }

    /**
     * 显示加载失败页面
     */
    protected void showErrorView() {
        if (mDefaultLoadingView != null) {
            mDefaultLoadingView.showError();
        }
    }

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog(boolean isCancelable) {
        // Uses R.string.delivering as the default dialog text.
        showLoadingDialog(isCancelable, R.string.delivering);
    }

    /**
     * Show loading view, change to show the loading view, used with
     * {@link #hideLoadingView()} as a pair
     */
    protected void showLoadingView(CloudLoadingLayout.LoadingCallback listener) {
        if (mDefaultLoadingView != null) {
            mDefaultLoadingView.showLoading(listener);
        }
    }

    /**
     * Show loading view, change to show the loading view, used with
     * {@link #hideLoadingView()} as a pair
     */
    protected void showLoadingViewDelay(int delayMillis, CloudLoadingLayout.LoadingCallback listener) {
        if (mDefaultLoadingView != null) {
            mDefaultLoadingView.showLoadingDelayed(delayMillis, listener);
        }
    }

    /**
     * 显示空任务页面
     */
    protected void showNoTaskView() {
        if (mDefaultLoadingView != null) {
            mDefaultLoadingView.showEmptyState();
        }
    }

    /**
     * 是否拦截返回键
     */
    protected boolean isInterceptBackPressed() {
        return false;
    }

    /**
     * Callers that change what isInterceptBackPressed returns must call this again, because the
     * callback is only set or cleared here.
     */
    protected void updateBackPressCallBack() {
        if (mBackPressedInvoked == null) {
            return;
        }
        if (isInterceptBackPressed()) {
            mBackPressedInvoked.setCallback(this);
        } else {
            mBackPressedInvoked.clearCallback();
        }
    }

    /**
     * 设置ActionBar标题
     *
     * @param title title
     */
    protected void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * 填充布局到基础容器中
     *
     * @param layoutResID res
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Replaces everything in fl_base_content with the inflated layout; -1 only ensures the
        // base frame exists.
        if (mBaseRootView == null) {
            mBaseRootView = getLayoutInflater().inflate(R.layout.f_base_activity, (ViewGroup) findViewById(android.R.id.content), false);
            super.setContentView(mBaseRootView);
        }
        if (layoutResID != -1) {
            ViewGroup mFrameLayout = (ViewGroup) findViewById(R.id.fl_base_content);
            mFrameLayout.removeAllViews();
            // Inflating with the content slot as the root attaches the layout to it and gives it
            // that slot's layout params.
            getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.fl_base_content));
        }
    }

    public void showLoadingDialog(boolean isCancelable, int loadingStringResId) {
        // Does nothing for a finishing or destroyed activity, or while a dialog is already
        // showing, so repeated calls never stack dialogs and the first dialog's text stays.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return;
        }
        // needHideNavigationBar is passed so the dialog follows the screen's own navigation-bar
        // setting.
        mLoadingDialog = CloudCommonDialogHelper.createLoadingDialogBuilder(this)
                .setLoadingText(getString(loadingStringResId))
                .setHideNavigationBar(needHideNavigationBar())
                .setCancelable(isCancelable)
                .show();
    }

    /**
     * 填充内容，包含底部容器
     *
     * @param view   布局
     * @param params 布局参数
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // A null view leaves the current content untouched; otherwise all children of
        // fl_base_content are replaced by the view.
        if (mBaseRootView == null) {
            mBaseRootView = getLayoutInflater().inflate(R.layout.f_base_activity, (ViewGroup) findViewById(android.R.id.content), false);
            super.setContentView(mBaseRootView);
        }
        if (view != null) {
            ViewGroup mFrameLayout = (ViewGroup) findViewById(R.id.fl_base_content);
            mFrameLayout.removeAllViews();
            mFrameLayout.addView(view, params);
        }
    }
    /**
     * 是否隐藏导航栏
     */
    protected boolean needHideNavigationBar() {
        // When true, onCreate hides the navigation bar and loading dialogs are built with the same
        // setting.
        return false;
    }

    /**
     * 获取布局
     */
    protected int getLayoutResId() {
        // -1 means no subclass layout: onCreate inflates only the base frame and skips the
        // toolbar.
        return -1;
    }

    /**
     * 获取工具栏
     */
    protected COUIToolbar getNearToolbar() {
        return null;
    }

    /**
     * The screen's toolbar, found in its layout once it is set; by default the one getNearToolbar gives.
     */
    protected COUIToolbar findToolbar() {
        return getNearToolbar();
    }

    /**
     * Read on every insets pass, so a change takes effect only at the next insets dispatch.
     */
    private boolean needAddTaskBarMargin = true;

    /** Whether the content keeps a margin for the navigation (task) bar at the bottom; true by default. */
    protected void setNeedAddTaskBarMargin(boolean need) {
        this.needAddTaskBarMargin = need;
    }

    /** True for a screen whose content is drawn under the status bar (it pads its own app bar). */
    protected boolean isStatusBarImmersive() {
        return false;
    }

    /** True for a screen shown in the boot guide's dialog style. */
    protected boolean isDialogStyle() {
        return false;
    }

    /**
     * 获取工具栏的标题
     */
    protected int getTitleResId() {
        // -1 leaves the action bar title unchanged in initToolbar.
        return -1;
    }

}
