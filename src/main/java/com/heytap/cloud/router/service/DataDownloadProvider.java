/*
 * Service contract with a module initialiser and a download request that takes a list of package
 * names.
 */
package com.heytap.cloud.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface DataDownloadProvider extends IProvider {

    void initModule(Context context);

    void download(List<String> packageNames);
}
