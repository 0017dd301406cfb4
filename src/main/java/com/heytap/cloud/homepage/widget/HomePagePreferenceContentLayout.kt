package com.heytap.cloud.homepage.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.request.HomePageState
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.R
import preference.entity.PreferenceEntity

/**
 * The home page's content: the toolbar, the card list and the loading, empty and error states.
 * The toolbar is there from the start (the menu delegate needs it at once); the rest of the page
 * is inflated off the main thread by [inflateContentView], and the listener set with
 * [setOnInflateFinishedListener] hears when it is in place.
 */
class HomePagePreferenceContentLayout(context: Context) : FrameLayout(context) {

    val toolBar: COUIToolbar = COUIToolbar(context).apply {
        id = R.id.home_page_toolbar
        title = context.getString(R.string.app_name)
    }

    private var inflateListener: AsyncLayoutInflater.OnInflateFinishedListener? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    private val scrollListeners = ArrayList<RecyclerView.OnScrollListener>()
    private var recyclerView: RecyclerView? = null
    private var loadingView: ProgressBar? = null
    private var stateView: TextView? = null
    private var pendingState: HomePageState? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(toolBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnInflateFinishedListener(listener: AsyncLayoutInflater.OnInflateFinishedListener) {
        inflateListener = listener
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        this.adapter = adapter
        recyclerView?.adapter = adapter
    }

    fun addScrollListener(listener: RecyclerView.OnScrollListener) {
        scrollListeners.add(listener)
        recyclerView?.addOnScrollListener(listener)
    }

    /** Shows the up arrow when the page stands alone; it finishes the activity. */
    fun setDisplayHomeAsUpEnabled(enabled: Boolean) {
        if (enabled) {
            toolBar.setNavigationIcon(R.drawable.home_page_ic_back)
            toolBar.setNavigationOnClickListener { (context as? AppCompatActivity)?.onBackPressedDispatcher?.onBackPressed() }
        } else {
            toolBar.navigationIcon = null
        }
    }

    fun inflateContentView() {
        AsyncLayoutInflater(context).inflate(R.layout.home_page_preference_content, this) { view, resId, parent ->
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            params.topMargin = toolBar.height
            addView(view, 0, params)
            toolBar.bringToFront()
            recyclerView = view.findViewById<RecyclerView>(R.id.home_page_list).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@HomePagePreferenceContentLayout.adapter
                scrollListeners.forEach { addOnScrollListener(it) }
            }
            loadingView = view.findViewById(R.id.home_page_loading)
            stateView = view.findViewById(R.id.home_page_state)
            pendingState?.let { setUiState(it) }
            inflateListener?.onInflateFinished(view, resId, parent)
        }
    }

    /** Shows the list for a success, the spinner while loading, a message when empty or failed. */
    fun setUiState(state: HomePageState) {
        pendingState = state
        val list = recyclerView ?: return
        list.visibility = if (state is HomePageState.Success) View.VISIBLE else View.GONE
        loadingView?.visibility = if (state is HomePageState.Loading) View.VISIBLE else View.GONE
        stateView?.apply {
            when (state) {
                is HomePageState.Empty -> {
                    visibility = View.VISIBLE
                    setText(R.string.home_page_state_empty)
                }

                is HomePageState.Error -> {
                    visibility = View.VISIBLE
                    setText(R.string.home_page_state_error)
                }

                else -> visibility = View.GONE
            }
        }
    }

    /**
     * An intent that names a card (the extra [EXTRA_MODULE], a card tag) scrolls the list to it
     * once the cards are shown.
     */
    fun handleIntent(intent: Intent?, entities: List<PreferenceEntity>) {
        val module = intent?.getStringExtra(EXTRA_MODULE) ?: return
        val position = entities.indexOfFirst { it.tag == module }
        if (position >= 0) {
            recyclerView?.scrollToPosition(position)
        }
    }

    companion object {
        const val EXTRA_MODULE = "module"
    }
}
