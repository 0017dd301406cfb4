/*
 * Explains why cloud service is disabled for the account or the device, using a config fetched by
 * CloudPRDConfigViewModel, and lets the user open an announcement page from a link in that
 * explanation. onResume subscribes to a fresh LiveData each time; a null config closes the screen,
 * otherwise showConfig picks title and clickable text by the disabled flags. A link click goes to
 * loadConfig, which checks the network on a background thread and returns to the main thread to
 * either show a toast or open the announcement URL, with the base web URL as fallback.
 */
package com.heytap.cloud.prd;

import com.heytap.cloud.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.config4.ModuleConfigManager;
import utils.CloudLog;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfig;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.utils.SpanUtils;
import com.heytap.cloud.ui.utils.ToastUtils;
import route.helper.RouteHelper;
import text.link.HighlightClickableSpan;
import theme.ThemeUtils;
import thread.ThreadUtils;
import app.veldavex.AvoidFastClickListener;

import java.lang.ref.WeakReference;

/**
 * 查看PRD配置
 */
public class CloudPRDConfigActivity extends CloudBaseActivity {

    /**
     * Intent extra carrying the account name shown in the disabled-account message.
     */
    public static final String ACCOUNT_NAME_KEY = "ACCOUNT_NAME_KEY";

    private CloudPRDConfigViewModel mPRDConfigViewModel;
    private String mAccountName;
    private TextView mTitleView;
    /**
     * Hidden until a config arrives, so the empty layout is not visible during the fetch.
     */
    private ConstraintLayout contentLayout;
    private TextView contentView;

    /**
     * Opens the screen with a slide-in animation; the exit animation 0 leaves the calling screen
     * unanimated.
     */
    public static void start(FragmentActivity context, String accountName) {
        Intent intent = new Intent(context, CloudPRDConfigActivity.class);
        intent.putExtra(ACCOUNT_NAME_KEY, accountName);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.cloud_activity_open_slide_right_in, 0);
    }

    @Override
    protected COUIToolbar getNearToolbar() {
        return findViewById(R.id.bar);
    }

    @Override
    protected boolean isInterceptBackPressed() {
        // Returning true sends back presses to onBackPressedCompat.
        return true;
    }

    @Override
    public void onBackPressedCompat() {
        // finishAffinity closes this activity together with the activities below it in the task
        // that share its affinity, not only this screen.
        finishAffinity();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleView = findViewById(R.id.title);
        contentLayout = findViewById(R.id.content_layout);
        contentLayout.setVisibility(View.GONE);
        contentView = findViewById(R.id.content);

        mAccountName = getIntent().getStringExtra(ACCOUNT_NAME_KEY);
        setActionBarAndContentTopPadding(findViewById(R.id.app_bar), null);

        initViewModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getPrdConfig returns a new LiveData and starts a background fetch on every call, so each
        // resume reloads the config; the observer is bound to this activity's lifecycle.
        mPRDConfigViewModel.getPrdConfig().observe(this, this::onConfigChanged);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cloud_lib_activity_prd;
    }

    @Override
    protected int getTitleResId() {
        return R.string.cloud_lib_prd;
    }

    /**
     * The ViewModel posts null for a logged-out user, and then there is nothing to show, so the
     * screen closes.
     */
    private void onConfigChanged(CloudPRDConfig config) {
        CloudLog.warn("CloudPRDConfigActivity", "mPRDConfigViewModel config" + config);
        if (config != null) {
            showConfig(config);
        } else {
            finish();
        }
    }

    /**
     * The account flag is checked first, so it wins when both flags are set; a config with neither
     * flag closes the screen.
     */
    private void showConfig(CloudPRDConfig config) {
        contentLayout.setVisibility(View.VISIBLE);

        // The link label is also the clickable substring, so it must appear verbatim in the
        // formatted messages for a span to be attached.
        String link = getString(R.string.cloud_lib_prd_text_3);
        if (config.isAccountDisabled()) {
            mTitleView.setText(getString(R.string.cloud_lib_prd_text_1));
            // The account message highlights the account name and makes the link clickable, both
            // found by substring search in the formatted string.
            CharSequence clickString = buildClickableText(
                    getString(R.string.cloud_lib_prd_text_6, mAccountName, link),
                    mAccountName,
                    link, new AvoidFastClickListener() {
                        @Override
                        protected void onClickAccepted(View view) {
                            loadConfig(config);
                        }
                    });

            contentView.setText(clickString);
        } else if (config.isDeviceDisabled()) {
            mTitleView.setText(getString(R.string.cloud_lib_prd_text_4));
            CloudPRDConfigActivity activity = this;
            // The device message goes through the shared helper, which makes only the link
            // clickable, with no account highlight.
            CharSequence clickString = SpanUtils.createClickableSpan(
                    this,
                    getString(R.string.cloud_lib_prd_text_2, link),
                    link,
                    v -> activity.onRetryClick(config, v));
            contentView.setText(clickString);
        } else {
            finish();
        }

        // 设置内容 TextView 支持点击
        SpanUtils.enableClickableText(contentView);
    }

    /**
     * Styles only the first occurrence of each substring. If either is missing, plain text comes
     * back with no spans at all. E.g. source "Account abc is disabled, see Notice" with
     * clickableText "abc" gives start 8, so the highlight covers 8 to 11.
     */
    private CharSequence buildClickableText(String source, String clickableText, String clickableText2, AvoidFastClickListener clickListener) {
        SpannableStringBuilder spanString = new SpannableStringBuilder(source);

        // 查找 clickableText 和 clickableText2 的位置
        int start = source.indexOf(clickableText);
        int start2 = source.indexOf(clickableText2);

        if (start != -1 && start2 != -1) {
            // 高亮 clickableText，并为 clickableText2 设置点击事件
            spanString.setSpan(new ForegroundColorSpan(ThemeUtils.getThemeColor(this, R.attr.couiColorPrimaryNeutral)), start, start + clickableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new TypefaceSpan("sans-serif-medium"), start, start + clickableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new HighlightClickableSpan(this) {
                @Override
                public void onClick(@NonNull View widget) {
                    // The span's own handling runs first, then the click is forwarded to the
                    // listener when one was given.
                    super.onClick(widget);
                    if (clickListener != null) {
                        clickListener.onClick(widget);
                    }
                }
            }, start2, start2 + clickableText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanString;
    }

    private void onRetryClick(CloudPRDConfig config, View v) {
        // Both click routes end in loadConfig.
        loadConfig(config);
    }

    private void loadConfig(CloudPRDConfig config) {
        // The context is held weakly for the toast step, which is skipped once the reference is
        // cleared.
        WeakReference<Context> weakReference = new WeakReference<>(this);
        CloudPRDConfigActivity context = this;
        // The network check runs off the main thread; each outcome is posted back to the main
        // thread.
        ThreadUtils.runInBackground(() -> context.checkNetworkAndOpenAnnouncement(weakReference, config));
    }

    private static void showErrorToast(WeakReference<Context> weakReference) {
        if (weakReference.get() != null) {
            ToastUtils.showToast(weakReference.get(), R.string.cloud_lib_prd_text_5);
        }
    }

    private void openAnnouncement(CloudPRDConfig config) {
        String url = config.announceUrl;
        // A null or empty announcement URL falls back to the module's base web URL.
        if (TextUtils.isEmpty(url)) {
            url = ModuleConfigManager.INSTANCE.getWebUrlBase();
        }
        RouteHelper.openWebPage(this, url, getString(R.string.cloud_lib_prd_text_3));
    }

    private void checkNetworkAndOpenAnnouncement(WeakReference<Context> weakReference, CloudPRDConfig config) {
        if (!NetworkUtil.isNetworkConnected(this)) {
            ThreadUtils.runOnMainThread(() -> showErrorToast(weakReference));
        } else {
            ThreadUtils.runOnMainThread(() -> openAnnouncement(config));
        }
    }

    private void initViewModel() {
        // Scoped to this activity, so the same ViewModel instance survives configuration changes.
        mPRDConfigViewModel = new ViewModelProvider(this).get(CloudPRDConfigViewModel.class);
    }
}
