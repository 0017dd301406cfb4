/*
 * Holds one lazily created shared instance of this bridge and hands each class given to clazz on
 * to the NativeMethodInjectHelper singleton. @Keep stops code shrinking from removing or renaming
 * the class.
 */
package com.nearme.clouddisk.module.webview;

import androidx.annotation.Keep;

@Keep
public class RainbowBridge {
    private static volatile RainbowBridge sInstance;

    private RainbowBridge() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static RainbowBridge getInstance() {
        if (sInstance == null) {
            synchronized (RainbowBridge.class) {
                if (sInstance == null) {
                    sInstance = new RainbowBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * Passes the class to the helper and returns that helper, so further calls can be chained on
     * it.
     */
    public NativeMethodInjectHelper clazz(Class<?> clazz) {
        return NativeMethodInjectHelper.getInstance().clazz(clazz);
    }
}
