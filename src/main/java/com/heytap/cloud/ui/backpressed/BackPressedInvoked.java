/*
 * Abstract base for back-gesture handling of a dialog or activity: a factory picks a subclass by
 * platform level, the instance watches its lifecycle owner, and callers attach one
 * BackPressedCallback that subclasses call into. Call register after construction; setCallback and
 * clearCallback swap the single callback slot at any time.
 */
package com.heytap.cloud.ui.backpressed;

import android.app.Dialog;
import android.os.Build;
import android.window.BackEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 返回键事件代理类
 */
public abstract class BackPressedInvoked implements LifecycleEventObserver {
    /**
     * Shared with subclasses; it is null until setCallback runs and again after clearCallback, so
     * every read needs a null check.
     */
    @Nullable
    protected BackPressedCallback backPressedCallback;

    protected BackPressedInvoked(@NonNull LifecycleOwner lifecycleOwner) {
        // addObserver brings a new observer up to the owner's current state at once, so a
        // subclass's onStateChanged may run before its own constructor body finishes.
        lifecycleOwner.getLifecycle().addObserver(this);
    }
    
    /**
     * 为dialog创建BackPressedInvoked
     */
    public static BackPressedInvoked createForDialog(@NonNull Dialog dialog,
            @NonNull LifecycleOwner lifecycleOwner) {
        // Dialogs switch to the V33 subclass at API 33, while activities switch to the V34 one at
        // API 34.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new DialogBackPressedInvokedImpV33(dialog, lifecycleOwner);
        }
        return new DialogBackPressedInvokedImp(dialog, lifecycleOwner);
    }
    
    /**
     * 为activity创建BackPressedInvoked
     */
    public static BackPressedInvoked createForActivity(@NonNull FragmentActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new ActivityBackPressedInvokedImpV34(activity);
        }
        return new ActivityBackPressedInvokedImp(activity);
    }
    
    /**
     * 注册返回键事件
     */
    public abstract void register();
    
    /**
     * 清除返回键事件
     */
    public void clearCallback() {
        if (backPressedCallback != null) {
            this.backPressedCallback = null;
        }
    }
    
    /**
     * 设置返回键回调
     */
    public void setCallback(@NonNull BackPressedCallback backPressedCallback) {
        if (this.backPressedCallback != backPressedCallback) {
            this.backPressedCallback = backPressedCallback;
        }
    }
    
    /**
     * 返回键回调
     */
    public interface BackPressedCallback {
        void onBackPressedCompat();
        
        /**
         * The V34 hooks default to doing nothing, so a callback only has to supply
         * onBackPressedCompat.
         */
        default void onBackStartedV34(@NonNull BackEvent backEvent) {
        }
        
        default void onBackProgressedV34(@NonNull BackEvent backEvent) {
        }
        
        default void onBackCancelledV34() {
        }
    }
}
