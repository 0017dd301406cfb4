/*
 * A base fragment that lists CloudPreference items in a COUIRecyclerView, backed by a view model
 * scoped to the activity. onCreate registers the fragment as the adapter's event listener.
 * onViewCreated configures the list and then observes stateLiveData, submitting each Loaded item
 * list to the adapter. Adapter events reach onPreferenceEvent, which routes them to the position
 * handlers and then to the onPreferenceClick and onPreferenceLongClick hooks. Subclasses supply
 * getTClass and may override the factory methods.
 */
package com.heytap.cloud.ui.preference

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloud.ui.adapter.OCloudPreferenceAdapter
import com.heytap.cloud.ui.view.PreferenceItemDecoration
import diff.PreferenceDiffCallback
import model.CloudPreference
import recycler.RecyclerViewHelper

@SuppressLint("PrivateResource")
abstract class OCloudPreferenceFragment<T : OCloudPreferenceViewModel>(
    layoutId: Int = 2131492975
) : Fragment(layoutId),
    PreferenceEventListener {

    /**
     * Lazy, so createViewModel and its requireActivity call run on first use rather than at
     * construction, when no activity is attached.
     */
    private val viewModelLazy = lazy {
        createViewModel()
    }

    private val adapterLazy = lazy {
        OCloudPreferenceAdapter(createDiffCallback())
    }

    protected val adapter: OCloudPreferenceAdapter by adapterLazy

    protected val viewModel: T by viewModelLazy

    abstract fun getTClass(): Class<T>

    protected open fun createDiffCallback(): PreferenceItemCallback {
        return PreferenceDiffCallback()
    }

    protected open fun createViewModel(): T {
        // The provider is keyed to the activity, so fragments in the same activity that ask for
        // the same class share one instance.
        val viewModel = ViewModelProvider(requireActivity()).get(getTClass())
        return viewModel
    }

    /**
     * A long click returns the handler's result, a click is always reported as consumed, and any
     * other event returns false.
     */
    override fun onPreferenceEvent(event: PreBackupActionListener): Boolean {
        if (event is PreferenceLongClickEvent) {
            return handleItemLongClick(event.view(), event.position())
        } else if (event is PreferenceClickEvent) {
            handleItemClick(event.view(), event.position())
            return true
        }
        return false
    }

    protected open fun handleItemLongClick(view: View, position: Int): Boolean {
        return onPreferenceLongClick(adapter.getPreferenceAt(position))
    }

    protected open fun onPreferenceLongClick(item: CloudPreference?): Boolean {
        return false
    }

    protected open fun handleItemClick(view: View, position: Int) {
        // A position with no preference ends here without calling the hook.
        val preference = adapter.getPreferenceAt(position) ?: return
        onPreferenceClick(preference = preference)
    }

    protected open fun onPreferenceClick(preference: CloudPreference) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // initView attaches the adapter before observing starts; viewLifecycleOwner ends the
        // observation when the view is destroyed.
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            renderState(it)
        }
    }

    protected open fun renderState(state: PreferenceState) {
        // Any state other than Loaded leaves the current list untouched.
        if (state is PreferenceState.Loaded) {
            adapter.submitList(state.items)
        }
    }

    protected open fun initView(view: View) {
        // The fragment's root view must be a COUIRecyclerView for this cast to succeed.
        with(view as COUIRecyclerView) {
            setMotionEventSplittingEnabled(false)
            setEnablePointerDownAction(false)
            layoutManager = createLayoutManager()
            addItemDecoration(createItemDecoration())
            addItemDecoration(OCloudPreferenceLineDecoration(context))
            // The qualified this selects the fragment's adapter rather than the RecyclerView's own
            // adapter property.
            adapter = this@OCloudPreferenceFragment.adapter
            RecyclerViewHelper.configure(this, false)
            enableNestedScrolling(view, context)
        }
    }

    fun enableNestedScrolling(view: View, context: Context) {
        ViewCompat.setNestedScrollingEnabled(view, true)
    }

    protected open fun createItemDecoration(): RecyclerView.ItemDecoration {
        return PreferenceItemDecoration()
    }

    protected open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onViewCreated, so the listener is in place before any item is
        // bound.
        adapter.setListener(this)
    }
}
