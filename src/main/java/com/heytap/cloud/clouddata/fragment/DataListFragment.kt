/*
 * Builds a preference screen with one widget per module type from the activity-scoped view model,
 * then pushes each successful UI state's module list into those widgets. onCreate fills
 * moduleViewMap (keyed by moduleId) before it starts observing uiState. Each Success state goes to
 * applyModuleData, which shows and orders or resets each widget, and refreshModule hands the
 * module's state to the matching widget type. Taps on a widget go back to the view model through
 * an ActionListener. The list view is tuned when it is created and passed to the optional callback
 * once the view exists.
 */
package com.heytap.cloud.clouddata.fragment

import com.heytap.cloud.R

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.dalrania.ui.AlbumModuleWidget
import app.dalrania.ui.ArchiveModuleWidget
import app.dalrania.ui.BrowserModuleWidget
import app.dalrania.ui.CloudBackupModuleWidget
import app.dalrania.ui.ContactModuleWidget
import app.dalrania.ui.DriveModuleWidget
import app.dalrania.ui.ModuleSpaceController
import app.dalrania.ui.NoteModuleWidget
import app.dalrania.ui.RecordSpaceController
import utils.CloudLog
import app.widget.ActionListener
import app.widget.ModuleWidget
import cloud.melrovo.DalraNiaModuleDisplayUIState
import dalrania.ui.DalraNiaPreferenceFactory
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView
import com.heytap.cloud.clouddata.domain.DalraNiaUIState
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2
import com.heytap.cloud.clouddata.viewmodel.DalraNiaMainViewModel
import com.heytap.cloud.ui.preference.CloudPreferenceFragment

/**
 * 云数据模块列表 Fragment
 * 直接使用 AndroidX Preference 框架加载和显示模块
 */
class DataListFragment : CloudPreferenceFragment() {
    
    /**
     * Scoped to the activity, so every requester of this class in the same activity gets one
     * shared instance; lazy because requireActivity throws until the fragment is attached, and the
     * first access is in onCreate.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())[DalraNiaMainViewModel::class.java]
    }
    
    // 模块控件映射: moduleId -> ModuleWidget
    private val moduleViewMap = mutableMapOf<String, ModuleWidget<*>>()
    
    /**
     * RecyclerView 创建完成回调
     */
    private var listCallback: ((RecyclerView) -> Unit)? = null
    
    /**
     * 设置 RecyclerView 回调
     */
    fun setListCallback(callback: (RecyclerView) -> Unit) {
        // Only one callback is kept and a later call replaces it; it is invoked only from
        // onViewCreated, so it must be set before the view is created to run for that view.
        listCallback = callback
    }
    
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        CloudLog.debug(TAG, "onConfigurationChanged")
        // Widgets are rebound only when the latest state is Success; a null value or any other
        // state leaves them as they are.
        viewModel.uiState.value?.let {
            if (it is DalraNiaUIState.Success) {
                moduleViewMap.values.forEach { controller -> controller.bind() }
            }
        }
    }
    
    /**
     * buildModulePreferences must run before observe so that moduleViewMap is filled before the
     * first state is applied; states other than Success are ignored, so widgets keep their last
     * content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 1. 构建 Preference 框架
        buildModulePreferences()
        
        // 2. 监听 UI State 更新
        viewModel.uiState.observe(this) { state ->
            if (state is DalraNiaUIState.Success) {
                // 3. 更新模块数据
                applyModuleData(state.moduleList)
            }
        }
    }
    
    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        // The cast throws ClassCastException if the parent returns any other RecyclerView type.
        val recyclerView = super.onCreateRecyclerView(
            inflater,
            parent,
            savedInstanceState
        ) as COUIPercentWidthRecyclerView
        
        recyclerView.apply {
            // With no item animator, rebinding and reordering after each state update redraw
            // immediately without change animations.
            itemAnimator = null
            clipToPadding = false
            setPressHideDivider(false)
        }
        
        return recyclerView
    }
    
    override fun getRecyclerLayoutId(): Int {
        return R.layout.cloud_data_list_recyclerview
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // listView is the RecyclerView built in onCreateRecyclerView; the callback runs after
        // super so the view is fully set up.
        listCallback?.invoke(listView)
    }
    
    /**
     * 构建 Preference 框架
     */
    private fun buildModulePreferences() {
        val preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
        
        // 为每个模块类型创建模块控件
        viewModel.moduleTypes.forEach { moduleType ->
            val actionListener = object : ActionListener {
                // requireContext is read at callback time and throws IllegalStateException if the
                // fragment is no longer attached.
                override fun onValueChanged(moduleType: String, position: Int) {
                    viewModel.openModuleItem(requireContext(), moduleType, position)
                }
                
                override fun onAction(moduleType: String) {
                    viewModel.openModule(requireContext(), moduleType)
                }
            }
            val controller = DalraNiaPreferenceFactory.create(
                requireContext(),
                preferenceScreen,
                moduleType,
                actionListener
            )
            // If two module types share a moduleId, the later widget replaces the earlier one in
            // the map.
            moduleViewMap[moduleType.moduleId] = controller
        }
        
        // 重要：设置 preferenceScreen
        setPreferenceScreen(preferenceScreen)
    }
    
    /**
     * 应用模块数据到 Preference UI
     * 根据模块的 display 状态和 order 动态更新模块
     */
    private fun applyModuleData(moduleList: List<DalraNiaModuleDisplayUIState>) {
        CloudLog.debug(TAG, "收到模块数据，数量: ${moduleList.size}")
        
        // 遍历所有模块，根据 display 状态和 order 动态更新
        moduleList.forEach { displayState ->
            val moduleUiState = displayState.moduleUIState
            val moduleType = moduleUiState.moduleType
            
            // Modules with no widget are skipped; widgets missing from the list are left untouched
            // rather than reset.
            val controller = moduleViewMap[moduleType.moduleId] ?: return@forEach
            
            // Example: A with display=true, order=2 and B with display=false; A gets its new state
            // and order 2, and B is reset.
            if (displayState.display) {
                refreshModule(controller, moduleUiState)
                // 设置排序号
                controller.setOrder(displayState.order)
            } else {
                controller.reset()
            }
        }
        
        CloudLog.debug(TAG, "模块更新完成")
    }
    
    /**
     * 刷新模块内容
     */
    @Suppress("UNCHECKED_CAST")
    private fun refreshModule(
        controller: ModuleWidget<*>,
        uiState: DalraNiaUIState2
    ) {
        // Each widget type updates only when given its own state subtype; mismatched pairs and
        // unknown widgets fall through silently. An exception is logged with its message alone, so
        // one failing module does not stop applyModuleData's loop.
        try {
            when (controller) {
                is ArchiveModuleWidget -> {
                    if (uiState is DalraNiaUIState2.ArchiveUIState) {
                        controller.updateUiState(uiState)
                    }
                }
                is AlbumModuleWidget -> {
                    if (uiState is DalraNiaUIState2.AlbumModuleUIState) {
                        controller.updateUiState(uiState)
                    }
                }
                is NoteModuleWidget -> {
                    if (uiState is DalraNiaUIState2.NoteModuleUIState) {
                        controller.updateUiState(uiState)
                    }
                }
                is ContactModuleWidget -> {
                    if (uiState is DalraNiaUIState2.ContactModuleUIState) {
                        controller.updateUiState(uiState)
                    }
                }
                is RecordSpaceController -> {
                    if (uiState is DalraNiaUIState2.RecordModuleUIState) {
                        controller.updateUiState(uiState)
                    }
                }
                is CloudBackupModuleWidget -> {
                    if (uiState is DalraNiaUIState2.BackupModuleUIState) {
                        controller.updateUiState(uiState)
                    }
                }
                is DriveModuleWidget -> {
                    if (uiState is DalraNiaUIState2.DriveModuleUIState) {
                        controller.updateUiState(uiState)
                    }
                }
                is BrowserModuleWidget -> {
                    if (uiState is DalraNiaUIState2.BrowserModuleUIState) {
                        controller.updateUiState(uiState)
                    }
                }
                is ModuleSpaceController -> {
                    if (uiState is DalraNiaUIState2.SimpleModuleUIState) {
                        controller.updateUiState(uiState)
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
            CloudLog.error(TAG, "刷新模块内容失败: ${e.message}")
        }
    }

    companion object {
        /**
         * Log tag shared by this fragment's debug and error messages.
         */
        private const val TAG = "DataListFragment"
    }
}
