/*
 * Wraps a BackupRestorePreferenceModuleItemView built from the parent's context, and bind passes
 * the entity straight to it. Through COUIRecyclerView's divider interface it draws a divider only
 * for card list rows at group positions 1 or 2. Both ends of that divider are inset by the
 * cloudTitleStart dimension, and its start is aligned to the title view.
 */
package com.heytap.cloud.backup.preference

import com.heytap.cloud.R

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.heytap.cloud.backup.bean.BackupRestoreModulePreferenceEntity
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder

class BackupRestoreModulePreferenceHolder(parent: ViewGroup) : OCloudPreferenceHolder<BackupRestoreModulePreferenceEntity>(BackupRestorePreferenceModuleItemView(parent.context)),
    COUIRecyclerView.ICOUIDividerDecorationInterface {

    /**
     * The cast always holds, because the constructor passes a
     * BackupRestorePreferenceModuleItemView as itemView.
     */
    private val moduleItemView: BackupRestorePreferenceModuleItemView = itemView as BackupRestorePreferenceModuleItemView
    private val titleView: TextView = itemView.findViewById(android.R.id.title)
    /**
     * Read once at construction and used for both the start and end insets.
     */
    private val dividerInset: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.cloudTitleStart)
    override fun bind(data: BackupRestoreModulePreferenceEntity, payload: Any?) {
        moduleItemView.bindData(data)
    }

    /**
     * Both conditions must hold: a root of any other type, or any positionInGroup other than 1 or
     * 2, gives no divider.
     */
    override fun drawDivider(): Boolean = moduleItemView.rootItemView is COUICardListSelectedItemLayout && (moduleItemView.positionInGroup == 1 || moduleItemView.positionInGroup == 2)
    override fun getDividerStartInset(): Int = dividerInset
    override fun getDividerEndInset(): Int = dividerInset
    override fun getDividerStartAlignView(): View = titleView
    /**
     * Null means the end edge is not aligned to any view.
     */
    override fun getDividerEndAlignView(): View? = null
}
