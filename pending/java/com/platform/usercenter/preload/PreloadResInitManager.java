/*
 * Keeps one process-wide list of product codes that have been registered, so a repeat registration
 * can be detected. Creating the singleton also passes the application context from
 * AppContextHolder to PreloadResBase.
 */
package com.platform.usercenter.preload;

import android.text.TextUtils;

import com.platform.usercenter.preload.db.PreloadResBase;

import app.support.AppContextHolder;

import java.util.ArrayList;

public class PreloadResInitManager {

    private final ArrayList<String> list;

    public void addProductCode(String productCode) {
        if (!TextUtils.isEmpty(productCode)) {
            list.add(productCode);
        }
    }

    public boolean isInit(String productCode) {
        if (TextUtils.isEmpty(productCode)) {
            return false;
        }
        // A one-element array is used because the lambda cannot assign a local variable. Any match
        // among duplicate entries gives true.
        final boolean[] init = new boolean[1];
        list.forEach(s -> {
            if (TextUtils.equals(productCode, s)) {
                init[0] = true;
            }
        });
        return init[0];
    }

    /**
     * Created when the class first loads, so AppContextHolder is read at that moment.
     * PreloadResManager.init sets the context before its first call to getInstance.
     */
    private static final PreloadResInitManager sInstance = new PreloadResInitManager();

    public static PreloadResInitManager getInstance() {
        return sInstance;
    }

    private PreloadResInitManager() {
        PreloadResBase.getInstance(AppContextHolder.getContext());
        list = new ArrayList<>();
    }
}
