package com.heytap.fennevex.view.observer;

import androidx.lifecycle.DefaultLifecycleObserver;

/**
 * webView 生命周期监听
 */
public class UwsBaseObserver implements DefaultLifecycleObserver {

}
