/*
 * Registers an AppMainProcessProvider with ARouter under /remote/MainProcessProvider; its init
 * does nothing.
 */
package com.heytap.cloud.remote;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.heytap.cloud.router.service.AppMainProcessProvider;

@Route(path = "/remote/MainProcessProvider")
public class MainProcessProviderImpl implements AppMainProcessProvider {
    @Override
    public void init(Context context) {
    }
}
