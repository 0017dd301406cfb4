/*
 * Shows an editable list of modules split into a displayed group and a hidden group, driven by a
 * view model it shares with its parent fragment. The preference screen is built once in onCreate.
 * After that, observing the view model's page state only toggles visibility or refills the two
 * categories. Save events drive a blocking loading dialog, toasts, or closing the parent panel.
 * Tapping an item's button or dragging it reports to the view model; nothing is reordered locally
 * except by the drag itself. The initial load is requested only after the observers and the drag
 * helper are attached.
 */
package com.heytap.cloud.clouddata.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceGroupAdapter
import androidx.recyclerview.widget.COUIPanelPreferenceLinearLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.clouddata.order.EditOrderOptions
import com.garberex.appcompat.preference.COUIPagerHeaderPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.heytap.cloud.R
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType
import com.heytap.cloud.clouddata.widget.CloudDataEditOrderPreference
import com.heytap.cloud.home.space.editpage.vm.CloudDataEditSortViewModel
import com.heytap.cloud.home.space.editpage.vm.EditOrderPageState
import com.heytap.cloud.home.space.editpage.vm.SaveOrderEvent
import com.heytap.cloud.ui.CloudBaseActivity
import com.heytap.cloud.ui.callback.CloudItemTouchHelperCallback
import com.heytap.cloud.ui.preference.CloudEmptyStatePreference
import com.heytap.cloud.ui.preference.CloudLoadingStatePreference
import com.heytap.cloud.ui.preference.CloudPreferenceFragment
import com.heytap.cloud.ui.utils.ToastUtils
import com.cloud.base.commonsdk.baseutils.DensityUtils
import ui.darkmode.DarkModeUtils

class CloudDataEditOrderPreferenceFragment : CloudPreferenceFragment() {

    /**
     * All screen parts are nullable fields filled in onCreate. The state helpers use safe calls,
     * so they do nothing if they run before the screen exists.
     */
    private var enabledCategory: COUIPreferenceCategory? = null
    private var disabledCategory: COUIPreferenceCategory? = null
    private var pagerHeader: COUIPagerHeaderPreference? = null
    private var loadingPreference: CloudLoadingStatePreference? = null
    private var emptyPreference: CloudEmptyStatePreference? = null
    /**
     * Set in onViewCreated; until then a long press does not start a drag.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Scoped to the parent fragment, so this fragment and its parent share one view model
     * instance. requireParentFragment throws if this fragment is not nested. Being lazy, it is
     * only resolved on first use.
     */
    private val viewModelDelegate: Lazy<CloudDataEditSortViewModel> = lazy {
        requireParentFragment().run {
            ViewModelProvider(this).get(CloudDataEditSortViewModel::class.java)
        }
    }

    private val sortViewModel: CloudDataEditSortViewModel
        get() = viewModelDelegate.value

    /**
     * The key is the module id, which the drag callback later passes to swapModules. The button
     * listener captures isDisplayed at creation time. This stays correct because every Success
     * rebuilds both lists with fresh preferences.
     */
    private fun createPreference(type: DalraNiaModuleType, isDisplayed: Boolean): CloudDataEditOrderPreference {
        return CloudDataEditOrderPreference(requireContext(), type, isDisplayed).apply {
            key = type.moduleId
            setButtonListener {
                sortViewModel.setModuleHidden(type, isDisplayed)
            }
            // The long press hands the item's view holder to the touch helper to begin dragging
            // it.
            setLongClickListener { holder ->
                itemTouchHelper?.startDrag(holder)
            }
        }
    }

    private fun hideLoadingDialog() {
        (activity as? CloudBaseActivity)?.hideLoadingDialog()
    }

    private fun showLoadingDialog(cancelable: Boolean) {
        (activity as? CloudBaseActivity)?.showLoadingDialog(cancelable)
    }

    /**
     * populateLists also sets each category's visibility from whether its list is empty. This
     * method only hides the loading and empty views and shows the header.
     */
    private fun bindOrderState(options: EditOrderOptions) {
        populateLists(options)
        loadingPreference?.setVisible(false)
        pagerHeader?.setVisible(true)
        emptyPreference?.setVisible(false)
    }

    /**
     * The animation file is chosen by night mode at the moment this state is shown. Clicking the
     * empty-state preference asks the view model to load the order again.
     */
    private fun showNetworkError() {
        loadingPreference?.setVisible(false)
        emptyPreference?.apply {
            setVisible(true)
            setAnimFileName(
                if (DarkModeUtils.isNightMode(requireContext())) {
                    "no_network_connection_night.json"
                } else {
                    "no_network_connection.json"
                }
            )
            setEmptyTitle(getString(R.string.clouddata_no_network))
            setActionText(getString(R.string.reload))
            setOnPreferenceClickListener {
                sortViewModel.reloadModuleOrder()
                true
            }
        }
        pagerHeader?.setVisible(false)
        enabledCategory?.setVisible(false)
        disabledCategory?.setVisible(false)
    }

    /**
     * The Error page state lands here. It reuses the same empty preference as the network error,
     * but with a static drawable and the no-data title.
     */
    private fun showEmptyState() {
        loadingPreference?.setVisible(false)
        emptyPreference?.apply {
            setVisible(true)
            setImageRes(R.drawable.empty_anim)
            setEmptyTitle(getString(R.string.clouddata_no_data))
            setActionText(getString(R.string.reload))
            setOnPreferenceClickListener {
                sortViewModel.reloadModuleOrder()
                true
            }
        }
        pagerHeader?.setVisible(false)
        enabledCategory?.setVisible(false)
        disabledCategory?.setVisible(false)
    }

    /**
     * Only the loading preference stays visible; the categories are hidden without clearing their
     * items.
     */
    private fun showLoadingState() {
        loadingPreference?.setVisible(true)
        pagerHeader?.setVisible(false)
        emptyPreference?.setVisible(false)
        enabledCategory?.setVisible(false)
        disabledCategory?.setVisible(false)
    }

    /**
     * Each category is cleared and refilled, so repeated Success states never duplicate items.
     * With ordering-as-added off, the index sets position. For example, displayedList [A, B, C]
     * gets orders 0, 1, 2 and renders in that order.
     */
    private fun populateLists(options: EditOrderOptions) {
        enabledCategory?.let { category ->
            category.removeAll()
            category.setOrderingAsAdded(false)
            options.displayedList.forEachIndexed { index, type ->
                category.addPreference(
                    createPreference(type, true).apply { order = index }
                )
            }
        }
        disabledCategory?.let { category ->
            category.removeAll()
            category.setOrderingAsAdded(false)
            options.hiddenList.forEachIndexed { index, type ->
                category.addPreference(
                    createPreference(type, false).apply { order = index }
                )
            }
        }
        // An empty list hides its whole category, title included.
        enabledCategory?.setVisible(options.displayedList.isNotEmpty())
        disabledCategory?.setVisible(options.hiddenList.isNotEmpty())
    }

    /**
     * The screen's add order puts the header first, then loading, empty, enabled and disabled.
     * Only the loading preference starts visible, so the page shows a spinner until the first
     * state arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = preferenceManager.createPreferenceScreen(requireContext())

        enabledCategory = COUIPreferenceCategory(context, null).apply {
            setVisible(false)
            setTitle(R.string.clouddata_banner_enabled)
            setBottomMarginType(1)
            setTopMarginType(0)
            setOrderingAsAdded(false)
        }

        disabledCategory = COUIPreferenceCategory(context, null).apply {
            setVisible(false)
            setTitle(R.string.clouddata_banner_disabled)
            setBottomMarginType(1)
            setTopMarginType(0)
            setOrderingAsAdded(false)
        }

        loadingPreference = CloudLoadingStatePreference(context).apply {
            setLoadingTips(getString(R.string.loading))
            setVisible(true)
        }

        emptyPreference = CloudEmptyStatePreference(context).apply {
            setVisible(false)
            setPaddingStart(0)
            setPaddingEnd(0)
        }

        pagerHeader = COUIPagerHeaderPreference(requireContext(), null).apply {
            setVisible(false)
            setSelectable(false)
            summary = getString(R.string.clouddata_banner_title)
        }

        // Each field was assigned just above, so the non-null assertions hold here.
        screen.addPreference(pagerHeader!!)
        screen.addPreference(loadingPreference!!)
        screen.addPreference(emptyPreference!!)
        screen.addPreference(enabledCategory!!)
        screen.addPreference(disabledCategory!!)
        preferenceScreen = screen
    }

    override fun onCreateRecyclerView(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): RecyclerView {
        val recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        // Replaces the default layout manager on the list created by the superclass.
        recyclerView.layoutManager = COUIPanelPreferenceLinearLayoutManager(recyclerView.context)
        return recyclerView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        listView.clipToPadding = false
        listView.setBackgroundColor(Color.TRANSPARENT)
        // The 32dp bottom padding with clipToPadding off lets the last item scroll clear of the
        // bottom edge while still drawing into the padding.
        val padding = DensityUtils.dp2px(requireContext(), 32)
        listView.setPadding(listView.paddingLeft, listView.paddingTop, listView.paddingRight, padding)
        return rootView
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with the view lifecycle owner stops updates when the view is destroyed. Any
        // page state not listed leaves the screen as it is.
        sortViewModel.pageState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is EditOrderPageState.Loading -> showLoadingState()
                is EditOrderPageState.Success -> bindOrderState(state.editOrderOptions)
                is EditOrderPageState.NoNetwork -> showNetworkError()
                is EditOrderPageState.Error -> showEmptyState()
                else -> Unit
            }
        }

        // Saving shows a dialog that cannot be cancelled, so each outcome branch below must hide
        // it.
        sortViewModel.saveState.observe(viewLifecycleOwner) { event ->
            when (event) {
                is SaveOrderEvent.Saving -> showLoadingDialog(false)
                is SaveOrderEvent.SaveNoNetwork -> {
                    hideLoadingDialog()
                    ToastUtils.showToast(context, R.string.no_net_connect)
                }
                is SaveOrderEvent.SaveError -> {
                    hideLoadingDialog()
                    ToastUtils.showToast(context, R.string.clouddata_no_data)
                }
                else -> {
                    hideLoadingDialog()
                    (requireParentFragment() as? CloudDataEditOrderPanelFragment)?.dismissPanel(true)
                }
            }
        }

        // Dragging an item moves it within its own category (displayed or hidden)
        val touchCallback = CloudItemTouchHelperCallback(
            { listView.adapter as PreferenceGroupAdapter },
            { from, to ->
                val isEnabled = (from.parent == enabledCategory)
                // The group is taken from the dragged item's parent category. The modules are
                // identified by their preference keys, which are the module ids set in
                // createPreference.
                sortViewModel.swapModules(isEnabled, from.key, to.key)
            }
        )
        // The helper is stored so that the long-click listeners created in createPreference can
        // start drags on it.
        itemTouchHelper = ItemTouchHelper(touchCallback).also {
            it.attachToRecyclerView(listView)
        }

        // The load is requested last, so the observers above are already registered when the view
        // model posts its states.
        sortViewModel.reloadModuleOrder()
    }
}
