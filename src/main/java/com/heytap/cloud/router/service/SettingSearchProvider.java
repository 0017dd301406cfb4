/*
 * Service contract that extracts a search key string from an Intent.
 */
package com.heytap.cloud.router.service;

import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 设置搜索接口
 */
public interface SettingSearchProvider extends IProvider {

    String resolveSearchKey(Intent data);
}
