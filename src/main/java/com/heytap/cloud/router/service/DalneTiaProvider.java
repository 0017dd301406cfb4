/*
 * Service contract, extending ARouter's IProvider, that reports sync and enabled state from
 * integer inputs. It exposes a file tree as a map of strings to string lists and offers start,
 * resume, reset and folder-opening hooks.
 */
package com.heytap.cloud.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;
import java.util.Map;

public interface DalneTiaProvider extends IProvider {

    boolean isSyncing(int status);

    void onStart(Context context);

    void reset();

    void openFolder(Context context, String type);

    void onResume(Context context);

    boolean isEnabled(int amount);

    Map<String, List<String>> getFileTree();

    int getStatusCode(String module);
}
