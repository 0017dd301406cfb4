/*
 * Reuses CloudWebExtActivity and supplies, through initFragment, a new SecureCodeWebFragment in
 * the fragment field the base class uses.
 */
package com.heytap.cloud.securepassword.web;

import com.heytap.cloud.webext.CloudWebExtActivity;

/** 设置安全密码 */
public class SecureCodeWebActivity extends CloudWebExtActivity {
    @Override
    protected void initFragment() {
        fragment = SecureCodeWebFragment.newInstance();
    }
}
