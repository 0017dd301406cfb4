/*
 * Web fragment registered under the route the business activity opens by default. It keeps its
 * cache only once privacy terms are agreed, and it reloads the page whenever the account view
 * model emits new account info.
 */
package com.heytap.cloud.webbusiness.fragment;

import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.webcore.fragment.BaseWebCoreFragment;

import account.model.CloudAccountEntity;
import utils.CloudLog;
import webview.client.CloudWebViewClient;

@Route(path = "/web/BaseWebExtFragment")
public class CloudWebBusinessFragment extends BaseWebCoreFragment {
    @Override
    protected boolean shouldRetainCache() {
        // Cache retention follows privacy consent, checked against the application context rather
        // than the activity.
        return CloudPrivacyManager.isAgreed(requireContext().getApplicationContext());
    }

    @Override
    protected void initContent() {
        // 登录状态变化时重新加载页面
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        // Observed with the view lifecycle owner, so updates stop when the view is destroyed and
        // resume with a recreated view.
        viewModelProvider.get(CloudAccountViewModel.class).getAccountInfoEvent()
                .observe(getViewLifecycleOwner(), this::reloadAfterLogin);
    }

    private void reloadAfterLogin(CloudAccountEntity cloudAccountEntity) {
        if (webView != null) {
            WebViewClient webViewClient = webView.getWebViewClient();
            if (webViewClient instanceof CloudWebViewClient) {
                // 登录态变化，清空检测结果
                ((CloudWebViewClient) (webViewClient)).setCheckUrlEnabled(true);
            }
            CloudLog.info("CloudWebBusinessFragment", "login state changed reload url " + webView.getUrl());
            webView.reload();
        }
    }
}
