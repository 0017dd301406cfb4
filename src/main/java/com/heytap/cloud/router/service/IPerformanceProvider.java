/*
 * Service contract with a single call that starts monitoring, given a Context.
 */
package com.heytap.cloud.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPerformanceProvider extends IProvider {

    void startMonitor(Context context);

}
