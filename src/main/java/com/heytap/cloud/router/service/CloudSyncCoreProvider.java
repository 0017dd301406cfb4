/*
 * Router-discoverable contract for starting a sync, either plainly or for a given account string.
 */
package com.heytap.cloud.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface CloudSyncCoreProvider extends IProvider {

    public void startSync(Context context);

    public void syncWithAccount(Context context, String account);
}
