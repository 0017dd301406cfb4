/*
 * Web activity that opens the business fragment route by default and gates it on privacy consent.
 * It prompts for agreement only when consent has not yet been given.
 */
package com.heytap.cloud.webbusiness.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.webext.CloudWebExtActivity;
import com.platform.usercenter.tech_support.visit.annotation.VisitPage;

@Route(path = "/web/CloudWebExtActivity")
@VisitPage(ignore = true)
public class CloudWebBusinessActivity extends CloudWebExtActivity {
    @Override
    protected String getDefaultFragmentPath() {
        return "/web/BaseWebExtFragment";
    }

    @Override
    protected void awaitLicense(CloudWebExtActivity.FragmentReadyCallback onLicense) {
        // 如果已经同意过协议，直接回调成功
        if (CloudPrivacyManager.isAgreed(this)) {
            onLicense.onResult(true);
            return;
        }
        // The user's answer, true or false, is passed to the ready callback unchanged.
        new CloudPrivacyManager().requestPrivacyAgreement(this, agreed -> notifyPrivacyResult(onLicense, agreed));
    }

    private static void notifyPrivacyResult(CloudWebExtActivity.FragmentReadyCallback callback, boolean agreed) {
        callback.onResult(agreed);
    }
}
