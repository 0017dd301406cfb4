/*
 * Keeps the pay result listeners for each lifecycle owner and releases them when that owner is
 * destroyed. addListener starts observing an owner the first time it is seen. On a destroy that is
 * not a configuration change, each listener of that owner goes to the unbind callback, and then
 * the owner's entry is dropped.
 */
package com.heytap.cloud.pay.api

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 绑定关联的lifecycle
 * @param unBindCallback:在lifecycle的OnDestroy的时候释放对应的[addListener]函数添加的[PayResultListener].
 */
internal class BindLifecycle(private var unBindCallback: (PayResultListener) -> Unit) :
    LifecycleEventObserver {
    //lifecycle与PayResultListener的集合映射.
    val map by lazy { HashMap<LifecycleOwner, HashSet<PayResultListener>>() }
    fun addListener(owner: LifecycleOwner, payResultListener: PayResultListener) {
        if (map[owner] == null) {
            map[owner] = HashSet()
            // Removing before adding means this observer is attached to the owner at most once.
            owner.lifecycle.removeObserver(this)
            owner.lifecycle.addObserver(this)
        }
        map[owner]!!.add(payResultListener)
    }


    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_DESTROY == event) {
            val configChange = when (source) {
                is Activity -> source.isChangingConfigurations
                is Fragment -> source.activity?.isChangingConfigurations ?: false
                else -> false
            }
            //activity因为配置变化是不需要做处理的.
            if (!configChange) {
                map[source]?.forEach {
                    unBindCallback.invoke(it)
                }
                map[source]?.clear()
                map.remove(source)
            }
        }
    }

}
