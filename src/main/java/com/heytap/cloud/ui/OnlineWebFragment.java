/*
 * Web fragment for the online service page, built on BaseWebExtFragment. It fixes the title,
 * reports a finished page when progress reaches 100, and steps back through WebView history on
 * back press. Its chrome client handles HTML5 full-screen views: it hides the content container,
 * adds the web view's custom view beside it in landscape, and reverses all of this on hide. The
 * customView and customViewCallback fields hold that single full-screen session between the show
 * and hide calls.
 */
package com.heytap.cloud.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;

import com.heytap.cloud.R;
import com.heytap.cloud.webext.BaseWebExtFragment;
import com.heytap.webview.extension.fragment.IStateViewAdapter;
import com.heytap.webview.extension.fragment.ViewReceiver;

import logging.Logger;

public class OnlineWebFragment extends BaseWebExtFragment {

    /**
     * The container is hidden while a custom view is shown and made visible again when that view
     * is hidden.
     */
    private ViewGroup contentContainer;

    private Window window;

    private View customView;

    private WebChromeClient.CustomViewCallback customViewCallback;

    public static OnlineWebFragment newInstance() {
        return new OnlineWebFragment();
    }

    @Override
    protected void initView(View parentView, @NonNull ViewReceiver context) {
        contentContainer = parentView.findViewById(R.id.rl_content);
        Activity activity = requireActivity();
        window = activity.getWindow();
        // Hardware acceleration is requested on the window before the base class sets up the web
        // content, because WebView full-screen video depends on it.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.initView(parentView, context);
    }

    @Override
    protected void setTitle(String title) {
        // The incoming page title is ignored, so the bar always shows the online service string.
        super.setTitle(getString(R.string.online_service));
    }

    @Override
    protected IStateViewAdapter onCreateStateViewAdapter() {
        // The adapter is also stored in the inherited stateViewAdapter field.
        stateViewAdapter = new ProgressStateViewAdapter(this);
        return stateViewAdapter;
    }

    @NonNull
    @Override
    protected com.heytap.webview.extension.fragment.WebChromeClient onCreateWebChromeClient() {
        return new com.heytap.webview.extension.fragment.WebChromeClient(this) {
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    // 设置竖屏
                    requireActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                // A null customView means nothing is in full screen, so only the orientation
                // change and the reset below take effect.
                if (customView != null) {
                    if (customViewCallback != null) {
                        customViewCallback.onCustomViewHidden();
                        customViewCallback = null;
                    }

                    // The FULLSCREEN flag set in onShowCustomView is cleared here.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    // 还原view
                    if (customView != null && customView.getParent() != null) {
                        ((ViewGroup) customView.getParent()).removeView(customView);
                        contentContainer.setVisibility(View.VISIBLE);

                        // Pairs with callPageState(3) in onShowCustomView.
                        callPageState(1);
                    }
                }

                // The field is reset even when the view had no parent, so the next show request
                // starts fresh.
                customView = null;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Orientation is switched to landscape before the duplicate check, so a declined
                // request still rotates the screen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                // A held callback means a custom view is already showing. The new request is
                // declined through its own callback; the shown view keeps its callback.
                if (customViewCallback != null) {
                    callback.onCustomViewHidden();
                    return;
                } else {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    contentContainer.setVisibility(View.GONE);
                    callPageState(3);

                    // The custom view is added to the container's parent at full size, as a
                    // sibling of the hidden content.
                    ViewGroup parent = (ViewGroup) contentContainer.getParent();
                    parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    OnlineWebFragment.this.customView = view;
                    OnlineWebFragment.this.customViewCallback = callback;
                }
            }
        };
    }

    @Override
    public boolean onBackPressed() {
        // Back first moves through WebView history and leaves handling to the base class only when
        // there is no page to go back to.
        if (getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }
        return super.onBackPressed();
    }

    private static class ProgressStateViewAdapter extends webhost.WebStateAdapter {

        public ProgressStateViewAdapter(OnlineWebFragment fragment) {
            super(fragment);
        }

        @Override
        public void onProgressChanged(int newProgress) {
            Logger.log("OnlineWebFragment", "progress= " + newProgress);
            // Progress of exactly 100 is treated as the page having finished, which lets the base
            // adapter end its loading state.
            if (newProgress == 100) {
                onPageFinished();
            }
        }
    }
}
