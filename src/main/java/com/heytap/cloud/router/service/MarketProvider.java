/*
 * Service contract with one call that opens a market URI string from a Context.
 */
package com.heytap.cloud.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface MarketProvider extends IProvider {
    void openMarket(Context context, String marketUri);
}
