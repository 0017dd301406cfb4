/*
 * Web activity whose initFragment hosts a new OnlineWebFragment.
 */
package com.heytap.cloud.ui;

import com.heytap.cloud.webext.CloudWebExtActivity;

public class OnlineServerWebActivity extends CloudWebExtActivity {
    @Override
    protected void initFragment() {
        this.fragment = OnlineWebFragment.newInstance();
    }
}
