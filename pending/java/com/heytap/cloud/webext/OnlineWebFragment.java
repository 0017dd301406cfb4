/*
 * Hosts an online web page in a fragment and adds full-screen video handling to it. When the page
 * asks to show a custom view, the chrome client hides the normal content container and attaches
 * the video view to that container's parent. It also sets the window full-screen and requests
 * landscape; hiding reverses these steps and requests portrait. The two callbacks share
 * customView, customViewCallback and window, and window and contentContainer must be set in
 * initView before either callback runs. Back presses move through WebView history first.
 */
package com.heytap.cloud.webext;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.heytap.cloud.R;
import com.heytap.webview.extension.fragment.IStateViewAdapter;
import com.heytap.webview.extension.fragment.ViewReceiver;

import logging.Logger;
import webhost.WebStateAdapter;

/**
 * @Title: OnlineWebFragment
 */
@Route(path = "/web/OnLineWebFragment")
public class OnlineWebFragment extends BaseWebExtFragment {
    /**
     * Holds the normal page content. It is hidden, not removed, while video is full-screen, and
     * its parent is where the video view gets attached.
     */
    private ViewGroup contentContainer;
    private View customView;
    private String headTitle;
    /**
     * Set together with customView in onShowCustomView and cleared on hide; while it is non-null,
     * further show requests are declined.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private Window window;

    @Override
    protected void initData() {
        super.initData();
        // When no arguments are given, headTitle stays null.
        if (getArguments() != null) {
            headTitle = getArguments().getString("extra_head_view_title");
        }
    }

    @Override
    protected void initView(View view, @NonNull ViewReceiver viewReceiver) {
        contentContainer = view.findViewById(R.id.rl_content);
        // Cached because both chrome callbacks toggle the full-screen flag on this window later.
        window = requireActivity().getWindow();
        window.setFlags(0x01000000, 0x01000000);
        super.initView(view, viewReceiver);
    }

    @Override
    protected IStateViewAdapter onCreateStateViewAdapter() {
        // The adapter is stored in the inherited stateViewAdapter field as well as being returned.
        this.stateViewAdapter = new WebProgressListener(this);
        return stateViewAdapter;
    }

    @NonNull
    @Override
    protected com.heytap.webview.extension.fragment.WebChromeClient onCreateWebChromeClient() {
        return new com.heytap.webview.extension.fragment.WebChromeClient(this) {
            /**
             * 隐藏视频
             */
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Only a landscape screen is switched back; a screen already in portrait is left
                // alone.
                if (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    //竖屏
                    requireActivity().setRequestedOrientation(ActivityInfo
                            .SCREEN_ORIENTATION_PORTRAIT);
                }
                // The orientation request above runs even when no video was shown, but the
                // teardown below needs a stored video view.
                if (customView == null) //customView为视频显示区域View
                    return;
                if (customViewCallback != null) {
                    // Notifies the WebView that the view is gone, then drops the callback so the
                    // next show request is not declined.
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (customView != null && customView.getParent() != null) {

                    ((ViewGroup) customView.getParent()).removeView(customView);
                    // Restoring visibility and view state 1 undoes the GONE and state 3 applied in
                    // onShowCustomView.
                    contentContainer.setVisibility(View.VISIBLE);
                    changeViewState(1);
                }
                customView = null;
            }

            /**
             * 显示视频
             */
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_PORTRAIT) {
                    //横屏
                    requireActivity().setRequestedOrientation(ActivityInfo
                            .SCREEN_ORIENTATION_LANDSCAPE);
                }
                // A show request while one is active is declined through its own callback and
                // attaches nothing. customView stays attached with its callback.
                if (customViewCallback != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The full-screen flag, the hidden content and the added view are each undone in
                // onHideCustomView.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                contentContainer.setVisibility(View.GONE);
                changeViewState(3);
                ((ViewGroup) contentContainer.getParent()).addView(view, new ViewGroup
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .MATCH_PARENT));
                // Storing both lets onHideCustomView remove this view from its parent and notify
                // the callback.
                customView = view;
                customViewCallback = callback;
            }
        };
    }

    @Override
    protected void updateTitle(String title) {
        // Ignores the page title and passes headTitle from the arguments instead, which is null
        // when none were given.
        super.updateTitle(headTitle);
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press while the WebView has history; only at the first page does the
        // parent decide.
        if (getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }
        return super.onBackPressed();
    }

    private static class WebProgressListener extends WebStateAdapter {
        public WebProgressListener(OnlineWebFragment fragment) {
            super(fragment);
        }

        @Override
        public void onProgressChanged(int progress) {
            Logger.debug("OnlineWebFragment", "progress= " + progress);
            // Progress of 100 is treated as the page finishing, so onPageFinished is called each
            // time a load reports 100.
            if (progress == 100) {
                onPageFinished();
            }
        }
    }
}
