/*
 * Shows a list of PreferenceEntity rows using holders made by a pluggable factory. Each entity's
 * itemId serves as its view type, and the factory maps that type to a holder class. Each new
 * holder gets the current listener and runs setup once. Binding hands the entity and the first
 * diff payload to the holder, and attach, detach and recycle callbacks are forwarded to it.
 */
package com.heytap.cloud.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.heytap.cloud.ui.adapter.holder.DefaultPreferenceHolderFactory
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder
import com.heytap.cloud.ui.preference.PreferenceHolderFactory
import com.heytap.cloud.ui.preference.PreferenceItemFilter
import preference.entity.PreferenceEntity

open class OCloudPreferenceAdapter(
    private val factory: PreferenceHolderFactory = DefaultPreferenceHolderFactory()
) : ListAdapter<PreferenceEntity,OCloudPreferenceHolder<in PreferenceEntity>>(OCloudDiffCallback()) {
    /**
     * A holder receives this only when it is created, so setListener must run before rows are
     * first inflated; holders that already exist keep the old value.
     */
    private var listener: PreferenceItemFilter? = null

    /**
     * 获取指定位置的列表项
     *
     * @param pos 列表项位置
     */
    fun getItemAt(pos: Int): PreferenceEntity? {
        // Returns null for an out-of-range position instead of throwing.
        return currentList.getOrNull(pos)
    }

    /**
     * Left empty because binding happens in the payload overload below.
     */
    override fun onBindViewHolder(holder: OCloudPreferenceHolder<in PreferenceEntity>, position: Int) {
    }

    override fun onBindViewHolder(
        holder: OCloudPreferenceHolder<in PreferenceEntity>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val entity = getItem(position) ?: return
        // Only the first payload is passed on; it is null on a full rebind, when the payload list
        // is empty.
        holder.bind(entity, payloads.getOrNull(0))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OCloudPreferenceHolder<PreferenceEntity> {
        val holder = factory.createViewHolder(parent, viewType)
        @Suppress("UNCHECKED_CAST")
        return (holder as OCloudPreferenceHolder<PreferenceEntity>).also {
            it.setListener(listener)
            it.setup()
        }
    }

    override fun onViewAttachedToWindow(holder: OCloudPreferenceHolder<in PreferenceEntity>) {
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: OCloudPreferenceHolder<in PreferenceEntity>) {
        holder.onDetached()
    }

    override fun onViewRecycled(holder: OCloudPreferenceHolder<in PreferenceEntity>) {
        holder.onRecycled()
    }

    override fun getItemViewType(position: Int): Int {
        // The itemId doubles as the view type, so it must equal an OCloudPreferenceStyle value to
        // get a matching holder.
        return getItem(position).itemId
    }

    /**
     * 设置列表项点击监听器
     */
    fun setListener(listener: PreferenceItemFilter) {
        this.listener = listener
    }

    companion object
}
