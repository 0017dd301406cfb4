/*
 * Tracks pay result listeners for each lifecycle owner. When an owner is destroyed for good, each
 * of its listeners is handed to the unbind callback and the owner's entry is dropped. The observer
 * is attached to an owner's lifecycle only when the first listener is added for that owner.
 */
package com.heytap.cloud.pay

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.HashSet

internal class BindLifecycle(private var unBindCallback: (PayResultListener) -> Unit) :
    LifecycleEventObserver {

    val listenerMap by lazy {
        hashMapOf<LifecycleOwner, HashSet<PayResultListener>>()
    }

    fun addListener(owner: LifecycleOwner, payResultListener: PayResultListener) {
        if (listenerMap[owner] == null) {
            listenerMap[owner] = hashSetOf()
            // 防止重复注册
            owner.lifecycle.removeObserver(this)
            owner.lifecycle.addObserver(this)
        }
        // Listeners are kept in a set, so adding the same listener twice for one owner keeps one
        // entry.
        listenerMap[owner]!!.add(payResultListener)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_DESTROY == event) {
            // A destroy caused by a configuration change keeps the listeners. A fragment follows
            // its host activity, and a fragment with no activity counts as not changing.
            val isConfigurationChanging = when (source) {
                is Activity -> {
                    source.isChangingConfigurations
                }
                is Fragment -> {
                    source.activity?.isChangingConfigurations == true
                }
                else -> {
                    false // 非activity，fragment且未知时，默认认为没有配置改变，直接释放资源
                }
            }
            // 没有配置改变，可以释放资源
            if (!isConfigurationChanging) {
                listenerMap[source]?.forEach {
                    unBindCallback(it)
                }
                listenerMap[source]?.clear()
                listenerMap.remove(source)
            }
        }
    }

}
