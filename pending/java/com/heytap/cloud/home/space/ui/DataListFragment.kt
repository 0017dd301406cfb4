/*
 * Builds a preference list of module rows and keeps it in step with a shared view model. onCreate
 * first creates one controller per module type in the view model's display order, storing each
 * under its moduleId, and only then starts observing UI state, so the map is full before any
 * Loaded state arrives. Each Loaded state is routed module by module to its controller: visible
 * modules get their typed content refreshed and their UI data bound, and hidden ones are cleared.
 * The host can receive the underlying RecyclerView through a callback once the view exists.
 */
package com.heytap.cloud.home.space.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView
import com.heytap.cloud.clouddata.domain.DalraNiaUIState
import com.heytap.cloud.home.space.domain.ModuleContent
import com.heytap.cloud.home.space.viewmodel.DalraNiaMainViewModel
import com.heytap.cloud.ui.preference.CloudPreferenceFragment
import modulebase.ModuleActionListener
import modulebase.ModuleController
import logging.Logger
import modulefactory.ModuleControllerFactory
import moduledata.ModuleUpdate
import modulecontrollers.AlphaModuleController
import modulecontrollers.BetaModuleController
import modulecontrollers.GammaModuleController
import modulecontrollers.DeltaModuleController
import modulecontrollers.EpsilonModuleController
import modulecontrollers.ZetaModuleController
import modulecontrollers.EtaModuleController
import modulecontrollers.ThetaModuleController
import modulecontrollers.IotaModuleController

/**
 * 数据列表Fragment
 * 使用 Preference 控制器方式展示模块列表
 */
class DataListFragment : CloudPreferenceFragment() {

    /**
     * Obtained through the activity's ViewModelProvider, so every fragment in the same activity
     * that asks for this class shares one instance.
     */
    private val mViewModel: DalraNiaMainViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DalraNiaMainViewModel::class.java)
    }

    /**
     * Keyed by moduleId. If two display-order entries share an id, the later controller replaces
     * the earlier one in the map, and only the later one receives updates.
     */
    private val moduleAdapters = mutableMapOf<String, ModuleController<*>>()

    private var moduleListCallback: ((RecyclerView) -> Unit)? = null

    /**
     * Only takes effect if set before onViewCreated, which invokes it once per created view with
     * the current listView.
     */
    fun setListCallback(callback: (RecyclerView) -> Unit) {
        this.moduleListCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        buildPreferenceScreen()

        // Only Loaded states reach the controllers; every other state leaves the rows as they
        // were.
        mViewModel.uiStateLiveData.observe(this) { state ->
            when (state) {
                is DalraNiaUIState.Loaded -> applyModuleData(state.modules)
                else -> {}
            }
        }
    }

    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        // The cast assumes the base class creates a COUIPercentWidthRecyclerView and throws
        // ClassCastException otherwise. With no item animator, rows change without animation when
        // modules are rebound or cleared, and clipToPadding false lets rows draw into the list's
        // padding.
        val recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState) as COUIPercentWidthRecyclerView
        recyclerView.apply {
            itemAnimator = null
            clipToPadding = false
            setPressHideDivider(false)
        }
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        moduleListCallback?.invoke(listView)
    }

    override fun getLayoutResId(): Int {
        return 2131492986
    }

    /**
     * Each module type gets its own listener, which forwards clicks to the view model with the
     * fragment's context. requireContext is evaluated at click time and throws if the fragment is
     * detached by then. The screen is assigned only after every controller has been created on it.
     */
    private fun buildPreferenceScreen() {
        val screen = preferenceManager.createPreferenceScreen(requireContext())
        mViewModel.getModuleDisplayOrder().forEach { moduleType ->
            val listener = object : ModuleActionListener {
                override fun onModuleClick(moduleType: String) {
                    mViewModel.jumpToModulePage(requireContext(), moduleType)
                }

                override fun onDetailClick(moduleType: String, detailIndex: Int) {
                    mViewModel.jumpToDetailPage(requireContext(), moduleType, detailIndex)
                }
            }
            val adapter = ModuleControllerFactory.create(requireContext(), screen, moduleType, listener)
            moduleAdapters[moduleType.moduleId] = adapter
        }
        preferenceScreen = screen
    }

    /**
     * Modules whose moduleId has no controller are skipped without logging. Example: for the list
     * [A visible, B hidden, C with unknown id], A is refreshed and then bound, B is cleared and C
     * is ignored.
     */
    private fun applyModuleData(modules: List<ModuleUpdate>) {
        Logger.debug(TAG, "收到模块数据，数量: ${modules.size}")
        modules.forEach { moduleData ->
            val adapter = moduleAdapters[moduleData.content.moduleType.moduleId]
            if (adapter != null) {
                if (moduleData.visible) {
                    refreshModuleContent(adapter, moduleData.content)
                    adapter.bind(moduleData.uiData)
                } else {
                    adapter.clear()
                }
            }
        }
        Logger.debug(TAG, "模块更新完成")
    }

    /**
     * refreshContent is called only when the controller class and the content subtype match; any
     * other pairing does nothing. A thrown exception is logged and swallowed, so applyModuleData
     * still binds that module and goes on with the rest.
     */
    private fun refreshModuleContent(adapter: ModuleController<*>, content: ModuleContent) {
        try {
            when (adapter) {
                is AlphaModuleController -> if (content is ModuleContent.Alpha) adapter.refreshContent(content)
                is BetaModuleController -> if (content is ModuleContent.Beta) adapter.refreshContent(content)
                is GammaModuleController -> if (content is ModuleContent.Gamma) adapter.refreshContent(content)
                is DeltaModuleController -> if (content is ModuleContent.Delta) adapter.refreshContent(content)
                is EpsilonModuleController -> if (content is ModuleContent.Epsilon) adapter.refreshContent(content)
                is ZetaModuleController -> if (content is ModuleContent.Zeta) adapter.refreshContent(content)
                is EtaModuleController -> if (content is ModuleContent.Eta) adapter.refreshContent(content)
                is ThetaModuleController -> if (content is ModuleContent.Theta) adapter.refreshContent(content)
                is IotaModuleController -> if (content is ModuleContent.Iota) adapter.refreshContent(content)
                else -> {}
            }
        } catch (e: Exception) {
            Logger.error(TAG, "刷新模块内容失败: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "DataListFragment"
    }
}
