/*
 * Base holder for preference rows. The adapter sets the listener and calls setup once after
 * creation, then calls bind on each data change. Clicks wired in setup are throttled, turned into
 * a PreferenceItem at click time and handed to the listener, while findCachedView remembers view
 * lookups per holder.
 */
package com.heytap.cloud.ui.adapter.holder

import android.content.Context
import android.util.SparseArray
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloud.ui.preference.OCloudPreferenceView
import com.heytap.cloud.ui.preference.PositionedViewItem
import com.heytap.cloud.ui.preference.PreferenceItem
import com.heytap.cloud.ui.preference.PreferenceItemFilter
import preference.entity.PreferenceEntity

/**
 * ViewHolder的基本功能类
 *
 */
open class OCloudPreferenceHolder<T : PreferenceEntity>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private var viewCache: SparseArray<View>? = null
    private var listener: PreferenceItemFilter? = null
    protected val context: Context = itemView.context

    /**
     * 初始化UI控件，在onCreateViewHolder时调用
     */
    open fun setup() {

    }

    /**
     * 根据列表数据，将其填充到指定控件中
     * @param payload 指定控件的差异状态填充
     */
    open fun bind(data: T, payload: Any?) {
        val view = itemView
        // Rows not built on OCloudPreferenceView get no default binding and must override bind.
        if (view !is OCloudPreferenceView) return
        view.bindData(data)
    }

    /**
     * 按id查找控件并缓存，避免重复遍历视图层级
     *
     * @param id xml中指定的控件id
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findCachedView(@IdRes id: Int): V? {
        // The cache is created on first use and stores only views that were found, so an id with
        // no view is searched again on every call.
        return ((viewCache ?: SparseArray<View>().also {
            viewCache = it
        }).get(id) ?: itemView.findViewById<View>(id)?.apply {
            // 根据id进行缓存
            viewCache?.put(id, this)
        }) as V?
    }

    /**
     * 发送处理事件
     *
     * @param item 点击事件所触发的列表项
     * @return 当前事件是否已经被处理
     */
    protected fun dispatchEvent(item: PreferenceItem): Boolean {
        // With no listener set, the event counts as unhandled.
        return listener?.accept(item) ?: false
    }

    /**
     * 设置列表项点击监听器
     */
    fun setListener(listener: PreferenceItemFilter?) {
        this.listener = listener
    }

    open fun onAttached() = Unit

    open fun onDetached() = Unit

    /**
     * 当前ViewHolder回收时调用
     *
     */
    open fun onRecycled() {

    }

    /**
     * 设置列表项的默认点击事件
     */
    protected fun setOnClick(v: View) {
        setOnEventAction(v) {
            // The position is read at click time, so it reflects any moves since setup; it is
            // NO_POSITION if the holder is no longer bound.
            PositionedViewItem(v, adapterPosition)
        }
    }

    /**
     * 设置列表项的事件动作，点击时分发该事件
     *
     */
    protected fun setOnEventAction(v: View, action: () -> PreferenceItem) {
        setDebouncedClick(v) { dispatchEvent(action()) }
    }

    /**
     * 设置防连点点击监听器
     */
    protected fun setDebouncedClick(v: View, listener: View.OnClickListener) {
        v.setOnClickListener(ThrottledOnClickWrapper(listener))
    }

    companion object
}
