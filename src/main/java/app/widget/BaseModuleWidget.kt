/*
 * Base for one module's section on a preference screen: a category keyed by the module type,
 * holding a title preference keyed by the module type plus "_title". Construction gets the
 * preference from the overridable createPreference, adds the category to the screen, sets up the
 * preference and hides the category. updateUiState skips any state whose contents match the stored
 * one. Otherwise it stores the new state and calls the subclass's onUiStateChanged, which can use
 * applyUiState to show the category. reset removes every child except the title preference and
 * clears the stored state, so the next update is always applied.
 */
package app.widget

import android.content.Context
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2
import com.heytap.cloud.clouddata.domain.SubItemUIState
import com.heytap.cloud.clouddata.widget.preference.DalraNiaJumpPreference
import com.cloud.base.commonsdk.baseutils.DensityUtils
import utils.CloudLog

abstract class BaseModuleWidget<T : DalraNiaUIState2>(
    protected val context: Context,
    protected val moduleType: String,
    protected val screen: PreferenceScreen,
) : ModuleWidget<T> {
    protected val title_key: String
        get() = "${moduleType}_title"
    private val logTag: String = "BaseModuleWidget"
    val category: COUIPreferenceCategory = COUIPreferenceCategory(context, null).apply {
        key = moduleType
    }
    protected val preference: COUIPreference
    protected var actionListener: ActionListener? = null
        private set
    var currentState: DalraNiaUIState2? = null
        private set

    protected open fun initPreference() {
        preference.apply {
            key = title_key
            setReserveIconSpace(true)
            val context = context
            setDividerStartInset(DensityUtils.dpToPx(context, 8))
            // A click reports the module type to whichever listener is set at click time. It
            // returns true so the click counts as handled.
            this.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                actionListener?.onAction(moduleType)
                true
            }
        }
        category.addPreference(preference)
    }

    /**
     * createPreference runs from this superclass init, before any subclass fields are initialised,
     * so an override must not rely on subclass state. The preference must be assigned before
     * initPreference reads it.
     */
    init {
        preference = createPreference()
        screen.addPreference(category)
        initPreference()
        category.isVisible = false
    }

    override fun bind() {}

    override fun reset() {
        preference.summary = ""
        // Walks backwards so that removing a child does not shift the indices still to be visited.
        for (i in category.preferenceCount - 1 downTo 0) {
            val preference = category.getPreference(i)
            if (preference.key != title_key) {
                category.removePreference(preference)
            }
        }
        category.isVisible = false
        currentState = null
    }

    override fun setOrder(order: Int) {
        category.order = order
    }

    override fun setListener(listener: ActionListener?) {
        this.actionListener = listener
    }

    private fun isSameState(uiState: DalraNiaUIState2): Boolean {
        return currentState != null && currentState!!.areContentsSame(uiState)
    }

    /**
     * The check compares contents, not identity, so a new but equal state object does not trigger
     * a redraw. After reset, currentState is null and any state is applied.
     */
    open fun updateUiState(uiState: T) {
        if (isSameState(uiState)) {
            CloudLog.info(logTag, "$moduleType skipRefresh")
            return
        }
        CloudLog.warn(logTag, "$moduleType refreshUIState")
        currentState = uiState
        onUiStateChanged(uiState)
    }

    abstract fun onUiStateChanged(uiState: T)

    /**
     * This is the only place that makes the category visible. Until a subclass calls it, the
     * section stays hidden even after updateUiState.
     */
    protected fun applyUiState(uiState: DalraNiaUIState2) {
        category.isVisible = true
        preference.apply {
            setIcon(uiState.moduleType.iconRes)
            title = context.getString(uiState.moduleType.titleRes)
            summary = uiState.summary
        }
    }

    /**
     * Builds sub-item keys from the module type and the item title. Two sub-items with the same
     * title get the same key.
     */
    protected fun getSubItemKey(subItemUIState: SubItemUIState): String {
        return moduleType + "_sub_" + subItemUIState.title
    }

    open fun createPreference(): COUIPreference {
        return DalraNiaJumpPreference(context)
    }
}
