/*
 * Hosts a web page in a fragment under a toolbar whose look the page can change at run time.
 * onCreate reads the url extra and builds the views, then loads the fragment either at once
 * (license action) or once awaitLicense reports the privacy agreement, so fragment may stay null
 * for a while. After that, the fragment calls back through WebExtHost to set the title, cover the
 * app bar or switch among three title bar styles. Web view scrolls, inset changes and
 * configuration changes feed back into divider, title bar alpha and the fragment. A finish-all
 * event from the bus closes the page.
 */
package com.heytap.cloud.webext;

import com.heytap.cloud.R;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import router.ServiceLocator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.heytap.cloud.commonbase.utils.CloudDialogStyle;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;
import com.heytap.cloud.commonbase.utils.UrlUtils;
import com.heytap.cloud.privacy.CloudPrivacyAgreementActivity;
import com.heytap.cloud.privacyapi.PrivacyApi;
import com.heytap.cloud.ui.preference.BackHandler;
import uiutils.AppBarUtils;
import com.heytap.cloud.ui.utils.DividerHelper;
import com.heytap.cloud.webext.eventbus.JsFinishAllEvent;
import com.heytap.cloud.webext.widget.TimeoutCheckWebView;
import com.platform.usercenter.tech_support.visit.annotation.VisitPage;

import webapi.WebExtHost;

import java.lang.ref.WeakReference;

import com.cloud.base.commonsdk.baseutils.DeviceUtils;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Routed screen that owns a toolbar, a title bar background view and a content container into
 * which the web fragment is placed.
 */
@Route(path = "/web/CloudWebExtActivity")
@VisitPage(ignore = true)
public class CloudWebExtActivity extends CloudPrivacyAgreementActivity implements WebExtHost, BackHandler {
    // title bar styles as passed to setTitleBarStyle
    private static final int TITLE_BAR_STYLE_OVERLAY = 1;

    /**
     * Solid style: the content starts at the app bar's top, under the toolbar, and the background
     * fades in as the page scrolls.
     */
    private static final int TITLE_BAR_STYLE_SOLID = 2;

    /**
     * Immersive style: the toolbar is gone, the content fills from the app bar's top, and
     * setTitleBar calls are ignored.
     */
    private static final int TITLE_BAR_STYLE_IMMERSIVE = 3;

    /**
     * Null until loadFragment runs, and cleared again in onDestroy, so each use checks it first.
     */
    protected BaseWebExtFragment fragment;

    protected FrameLayout mContentContainer;

    /**
     * Created lazily by the first onShowCover call.
     */
    protected View mCoverView;

    protected ConstraintLayout mRootLayout;

    public COUIToolbar toolbar;

    private View mTitleBarBg;

    private AppBarLayout appBarLayout;

    private View divider;

    /**
     * Taken at the very start of onCreate and handed to the fragment's marks as the page's start
     * time.
     */
    private long mStartTime;

    private String mUrl;

    private boolean mLicenseAction;

    /**
     * Changed only by the three show or hide methods; read by setTitleBar, the divider and the
     * alpha logic.
     */
    private int mTitleBarStyle = TITLE_BAR_STYLE_OVERLAY;

    private DividerHelper dividerHelper;

    private ScrollListener scrollListener;

    /**
     * Starts at -1 so that the first insets pass, with any bottom of 0 or more, counts as a
     * change.
     */
    private int bottomInset = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.cloud_web_extra_base_activity;
    }

    @Override
    protected boolean isStatusBarImmersive() {
        return true;
    }

    @Override
    protected boolean isDialogStyle() {
        return CloudDialogStyle.isDialogStyle(this);
    }

    /**
     * Reuses a fragment the manager already holds under the route path tag; otherwise builds one
     * and commits it even if state was already saved. The scroll listener is attached in both
     * branches.
     */
    private void loadFragment() {
        String routePath = getFragmentPath();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(routePath);
        if (fragment instanceof BaseWebExtFragment) {
            this.fragment = (BaseWebExtFragment) fragment;
        } else {
            // All intent extras, url included, become the fragment's arguments.
            initFragment();
            Bundle bundle = getIntent().getExtras();
            this.fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_container, this.fragment, routePath);
            transaction.commitAllowingStateLoss();
        }
        this.fragment.recordMark("onActivityCreate", mStartTime);
        this.fragment.recordPageEvent("onActivityCreate", mStartTime);
        this.scrollListener = new ScrollListener(this);
        this.fragment.setScrollListener(scrollListener);
    }

    /**
     * An empty or absent extra falls back to getDefaultFragmentPath; the same string also serves
     * as the fragment tag.
     */
    private String getFragmentPath() {
        String routePath = getIntent().getStringExtra("extra_fragment_router_path");
        if (TextUtils.isEmpty(routePath)) {
            routePath = getDefaultFragmentPath();
        }
        return routePath;
    }

    /**
     * Sets the page's fragment: the one the route path names, which must be a BaseWebExtFragment
     * or this cast throws. A page of its own supplies its fragment here.
     */
    protected void initFragment() {
        this.fragment = (BaseWebExtFragment) ServiceLocator.getInstance().build(getFragmentPath()).navigation();
    }

    /**
     * Runs before super.onCreate, so it only reads the intent; finish() here does not stop
     * onCreate, which checks mUrl again. The license flag defaults to false.
     */
    private void readIntentExtras() {
        mUrl = getIntent().getStringExtra("extra_url");
        if (TextUtils.isEmpty(mUrl)) {
            Logger.e("Web.CloudWebExtActivity", "url is null");
            finish();
            return;
        }

        mLicenseAction = getIntent().getBooleanExtra("cloud_action_license", false);
    }

    /**
     * The url's query decides the task bar margin, with true as the default: a url ending in
     * "?needAddTaskBarMargin=false" turns it off, and one without the parameter keeps it on.
     */
    private void applyTaskBarMargin() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        Uri uri = Uri.parse(mUrl);
        boolean needAddTaskBarMargin = UrlUtils.getBooleanQueryParam(uri, "needAddTaskBarMargin", true);
        setNeedAddTaskBarMargin(needAddTaskBarMargin);
    }

    private void initViews() {
        applyTaskBarMargin();
        mContentContainer = findViewById(R.id.content_container);
        mTitleBarBg = findViewById(R.id.title_bar_bg);
        mRootLayout = findViewById(R.id.root_layout);
        appBarLayout = findViewById(R.id.appbar);
        divider = findViewById(R.id.divider);
        dividerHelper = new DividerHelper(this);
        dividerHelper.bind(appBarLayout, divider);
        // adjust content container bottom margin, when keyboard is showing.
        ViewCompat.setOnApplyWindowInsetsListener(mContentContainer, this::onApplyInsets);
    }

    /**
     * toolbar is set by findToolbar, so this only styles it when it was found. The app bar's top
     * padding equals the status bar height because the status bar is immersive.
     */
    public void initWebToolbar() {
        if (null != toolbar) {
            toolbar.setNavigationIcon(R.drawable.cloud_alarm_ic_back);
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        appBarLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * While the license is still pending there is no fragment, so back closes the page; otherwise
     * the fragment decides.
     */
    protected void handleBack() {

        if (null == fragment) {
            finish();
        } else {
            fragment.onBackPressed();
        }
    }

    @Override
    public void onBack() {
        handleBack();
    }

    /**
     * Colors go through Color.parseColor, so an invalid string throws, is logged, and leaves the
     * rest of the call to run. Empty strings leave that color unchanged.
     */
    @Override
    public void setTitleBar(String title, String background, String textColor, boolean useWhiteText) {
        // 沉浸式状态下不响应 setTitleBar 事件
        int style = getTitleBarStyle();
        if (TITLE_BAR_STYLE_IMMERSIVE == style) {
            return;
        }
        if (null != toolbar) {
            setTitle(title);
        }
        if (mTitleBarBg != null) {
            if (!TextUtils.isEmpty(background)) {
                try {
                    mTitleBarBg.setVisibility(View.VISIBLE);
                    mTitleBarBg.setBackgroundColor(Color.parseColor(background));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Keeps force dark from recoloring the page-chosen background on Android
                        // 10 and later.
                        mTitleBarBg.setForceDarkAllowed(false);
                    }
                } catch (Exception e) {
                    Logger.e("Web.CloudWebExtActivity", "setTitleBar background:" + e.getMessage());
                }
            }
        }

        if (toolbar != null && !TextUtils.isEmpty(textColor)) {
            try {
                toolbar.setTitleTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
                Logger.e("Web.CloudWebExtActivity", "setTitleBar textColor:" + e.getMessage());
            }
        }
    }

    /**
     * The container's bottom margin follows the IME inset, e.g. a keyboard 800 px high gives a
     * margin of 800 and a hidden one gives 0. The fragment is notified only when the system bar
     * bottom changes.
     */
    private WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat insets) {
        int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mContentContainer.getLayoutParams();
        mlp.bottomMargin = imeBottom;
        mContentContainer.setLayoutParams(mlp);
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        if (systemInsets.bottom != bottomInset) {
            bottomInset = systemInsets.bottom;
            notifyConfigurationChanged();
            Logger.d("Web.CloudWebExtActivity", "setOnApplyWindowInsetsListener systemBars.bottom:" + systemInsets.bottom);
        }
        return insets;
    }

    private void onCoverClick(View v) {
        if (null != fragment) {
            fragment.onTitleLayoutClick();
        }
    }

    /**
     * The cover is sized 0 by 0 but constrained to all four edges of the app bar, so it matches
     * the app bar. Being clickable, it takes touches meant for the toolbar and passes clicks to
     * the fragment.
     */
    @Override
    public void onShowCover(String color, boolean show) {
        if (mCoverView == null) {
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
            lp.startToStart = R.id.appbar;
            lp.endToEnd = R.id.appbar;
            lp.topToTop = R.id.appbar;
            lp.bottomToBottom = R.id.appbar;
            mCoverView = new View(this);
            mCoverView.setClickable(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mCoverView.setForceDarkAllowed(true);
            }
            mRootLayout.addView(mCoverView, lp);
        }
        if (show) {
            // Showing with an empty color leaves the cover as it was; a bad color is logged and
            // the cover stays hidden.
            if (!TextUtils.isEmpty(color)) {
                try {
                    mCoverView.setBackgroundColor(Color.parseColor(color));
                    mCoverView.setVisibility(View.VISIBLE);
                    mCoverView.setOnClickListener(this::onCoverClick);
                } catch (Exception e) {
                    Logger.e("Web.CloudWebExtActivity", "onShowCover color:" + e.getMessage());
                }
            }
        } else {
            mCoverView.setVisibility(View.GONE);
        }
    }

    /**
     * Any value other than 2 or 3, including 1, selects the overlay style.
     */
    @Override
    public void setTitleBarStyle(int style) {
        Logger.d("Web.CloudWebExtActivity", "setTitleBarStyle:" + style + ", currentStyle:" + mTitleBarStyle);
        switch (style) {
            case TITLE_BAR_STYLE_SOLID:
                showTitleBarSolid();
                break;
            case TITLE_BAR_STYLE_IMMERSIVE:
                hideTitleBar();
                break;
            default:
                showTitleBarOverlay();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 标题栏-叠加
     */
    private void showTitleBarOverlay() {
        // Content sits below the app bar here, so the background stays fully opaque.
        toolbar.setVisibility(View.VISIBLE);
        // contentView向下移动，底部紧贴标题栏
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
        // topToTop must be unset, or it would clash with topToBottom and the content would not
        // move below the app bar.
        lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
        lp.topToBottom = R.id.appbar;
        mContentContainer.setLayoutParams(lp);
        mTitleBarStyle = TITLE_BAR_STYLE_OVERLAY;
        mTitleBarBg.setVisibility(View.VISIBLE);
        updateDivider();
        updateTitleBarAlpha();
    }

    private void hideTitleBar() {
        // Both constraints change together, as in the other two style methods, so only one top
        // constraint is ever active.
        toolbar.setVisibility(View.GONE);
        // contentView向上移动，覆盖标题栏，铺满全屏
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
        lp.topToTop = R.id.appbar;
        lp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        mContentContainer.setLayoutParams(lp);
        mTitleBarStyle = TITLE_BAR_STYLE_IMMERSIVE;
        mTitleBarBg.setVisibility(View.GONE);
        updateDivider();
        updateTitleBarAlpha();
    }

    /**
     * 标题栏-现实填充
     */
    private void showTitleBarSolid() {
        // Same layout as immersive, but the toolbar and background stay visible and the background
        // alpha follows the scroll.
        toolbar.setVisibility(View.VISIBLE);
        // contentView向上移动，覆盖标题栏
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
        lp.topToTop = R.id.appbar;
        lp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        mContentContainer.setLayoutParams(lp);
        mTitleBarStyle = TITLE_BAR_STYLE_SOLID;
        mTitleBarBg.setVisibility(View.VISIBLE);
        updateDivider();
        updateTitleBarAlpha();
    }

    /**
     * enter_from values that contain a dot are skipped, so "settings" is stored but "a.b" is not.
     */
    private void reportEnterFrom() {
        DeviceUtils.recordReferrer(this);
        Intent intent = getIntent();
        if (intent != null) {
            String enterFrom = intent.getStringExtra("enter_from");
            if (!TextUtils.isEmpty(enterFrom) && !enterFrom.contains(".")) {
                DeviceUtils.setEnterFrom(enterFrom);
            }
        }
    }

    /**
     * readIntentExtras must come before super.onCreate, and initViews before initWebToolbar,
     * because the latter pads appBarLayout, which initViews looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i("Web.CloudWebExtActivity", "onCreate");
        mStartTime = System.currentTimeMillis();
        readIntentExtras();
        super.onCreate(savedInstanceState);
        // Stops here if the url was missing, before any view or fragment work is done.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        initViews();
        initWebToolbar();
        // A license action loads the page at once. Otherwise loading is handed to
        // awaitLicense until privacy is agreed, so fragment can stay null and every
        // fragment user checks for that.
        if (mLicenseAction) {
            loadFragment();
        } else {
            awaitLicense(this::onLicenseResult);
        }
        // The guard keeps EventBus from throwing when register is called for an object that is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        reportEnterFrom();
        AppBarUtils.adjustAppBar(this, appBarLayout, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Storing the result in toolbar lets initWebToolbar and the style methods reach it.
     */
    @Override
    protected COUIToolbar findToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        return toolbar;
    }

    @Override
    public void onDestroy() {
        // Detaches the listener so the web view no longer calls back into this activity.
        if (fragment != null) {
            fragment.setScrollListener(null);
            fragment = null;
        }
        scrollListener = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        notifyConfigurationChanged();
    }

    /**
     * Used both for real configuration changes and for system bar inset changes; it is skipped
     * while no fragment is loaded.
     */
    private void notifyConfigurationChanged() {
        if (null == fragment) {
            Logger.e("Web.CloudWebExtActivity", "callJsFunctionOnConfigurationChanged fail: fragment == null");
            return;
        }
        fragment.callOnConfigurationChanged();
    }

    public int getTitleBarStyle() {
        return mTitleBarStyle;
    }

    /**
     * Runs on the main thread, since finish() touches the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishAll(JsFinishAllEvent event) {
        finish();
    }

    /**
     * Only the overlay style passes the real scroll offset; solid and immersive always pass 0.
     */
    private void updateDivider() {
        if (null == fragment) {
            Logger.e("Web.CloudWebExtActivity", "dividerChange fail: fragment == null");
            return;
        }

        WebView webView = fragment.getWebView();
        if (null == webView) {
            Logger.e("Web.CloudWebExtActivity", "dividerChange fail: webView == null");
            return;
        }

        int scrollY;
        if (this.mTitleBarStyle == TITLE_BAR_STYLE_OVERLAY) {
            scrollY = webView.getScrollY();
        } else {
            scrollY = 0;
        }
        this.dividerHelper.updateDivider(scrollY);
    }

    /**
     * 动态更新标题栏透明度，contentView与toolbar重合时，
     * 滑动时渐变toolbar的背景
     */
    private void updateTitleBarAlpha() {
        if (null == fragment) {
            Logger.e("Web.CloudWebExtActivity", "updateTitleBarBackgroundAlpha fail:fragment == null");
            return;
        }

        if (null == mTitleBarBg) {
            Logger.e("Web.CloudWebExtActivity", "mTitleBarBg == null");
            return;
        }

        /*
         * 1. toolbar为TITLE_BAR_STYLE_OVERLAY:不透明
         * 2. toolbar为TITLE_BAR_STYLE_IMMERSIVE:完全透明
         * 3. toolbar为TITLE_BAR_STYLE_SOLID:根据滑动渐变
         */
        if (mTitleBarStyle == TITLE_BAR_STYLE_OVERLAY) {
            mTitleBarBg.setAlpha(1f);
            return;
        }

        if (mTitleBarStyle == TITLE_BAR_STYLE_IMMERSIVE) {
            mTitleBarBg.setAlpha(0f);
            return;
        }

        WebView webView = fragment.getWebView();
        if (null == webView) {
            Logger.e("Web.CloudWebExtActivity", "webView == null");
            return;
        }
        int scrollY = webView.getScrollY();
        int titleBarHeight = mTitleBarBg.getHeight();
        float alpha;
        if (scrollY == 0) {
            alpha = 0;
        } else if (scrollY < titleBarHeight) {
            alpha = scrollY / (float) titleBarHeight;
        } else {
            alpha = 1;
        }
        mTitleBarBg.setAlpha(alpha);
    }

    /**
     * Used when the intent names no fragment route; subclasses may return another path.
     */
    protected String getDefaultFragmentPath() {
        return "/web/BaseWebExtFragment";
    }

    /**
     * Tells onLicense once the privacy agreement is given; a page of its own may ask for it its
     * own way.
     */
    protected void awaitLicense(FragmentReadyCallback onLicense) {
        // The callback always gets true. When agreement is still missing, it is parked with
        // setPendingCallbackChecked.
        if (PrivacyApi.isPrivacyAgreed()) {
            onLicense.onResult(true);
        } else {
            setPendingCallbackChecked(() -> onLicense.onResult(true), true);
        }
    }

    /**
     * Only a true result loads the fragment; false leaves the page without one.
     */
    private void onLicenseResult(boolean agreed) {
        if (agreed) {
            loadFragment();
        }
    }

    /**
     * Lets subclasses await the license their own way and then resume loading.
     */
    public interface FragmentReadyCallback {
        void onResult(boolean agreed);
    }

    private void onNavigationClick(View v) {
        handleBack();
    }

    /**
     * Holds the activity weakly so the web view holding this listener does not keep a destroyed
     * activity alive. Scroll events after finish are dropped.
     */
    private static class ScrollListener implements TimeoutCheckWebView.OnScrollListener {
        private final WeakReference<CloudWebExtActivity> activityRef;

        public ScrollListener(CloudWebExtActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onScrolled(int l, int t, int oldl, int oldt) {
            CloudWebExtActivity activity = activityRef.get();
            if (null == activity || activity.isFinishing()) {
                return;
            }
            activity.updateDivider();
            activity.updateTitleBarAlpha();
        }
    }

}
