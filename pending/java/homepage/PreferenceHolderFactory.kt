/*
 * Supplies the view holders for a preference list. For the category style it can substitute
 * HomeCategoryPreferenceHolder, and every other view type goes to the default factory.
 */
package homepage

import android.view.ViewGroup
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.homepage.preference.holder.HomeCategoryPreferenceHolder
import com.heytap.cloud.ui.adapter.holder.DefaultPreferenceHolderFactory
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder
import com.heytap.cloud.ui.preference.OCloudPreferenceStyle

open class PreferenceHolderFactory : DefaultPreferenceHolderFactory() {
    /**
     * 创建首页特殊的分类标题类型
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int): OCloudPreferenceHolder<*> {
        // The swap happens only while AppUtils.isFeatureEnabled() is false. When it is true,
        // category rows get the default holder as well.
        return if (!AppUtils.isFeatureEnabled() && viewType == OCloudPreferenceStyle.CATEGORY.value) {
            HomeCategoryPreferenceHolder(parent)
        } else super.createViewHolder(parent, viewType)
    }
}
