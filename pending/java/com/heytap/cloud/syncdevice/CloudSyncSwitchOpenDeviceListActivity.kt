package com.heytap.cloud.syncdevice

import com.heytap.cloud.R

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.account.CloudAccountViewModel
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.heytap.cloud.syncdevice.api.bean.SwitchOpenDeviceInfo
import com.heytap.cloud.syncdevice.api.bean.SwitchOpenRequest
import com.heytap.cloud.ui.CloudBaseActivity
import com.heytap.cloud.ui.view.CloudLoadingView
import ui.darkmode.DarkModeUtils
import utils.CloudLog
import task.CloudPrivacyResultCallback
import switchdevice.state.LoadEvent
import switchdevice.state.SwitchResult

/**
 * 开关打开时展示的设备列表页面
 */
class CloudSyncSwitchOpenDeviceListActivity : CloudBaseActivity(){

    companion object {
        private const val TAG = "CloudSyncSwitchOpenDeviceListActivity"
    }

    private val placeHolderFrameLayout: FrameLayout by lazy { FrameLayout(this) }

    private var listFragment: SyncSwitchOpenDeviceListFragment? = null

    private lateinit var mFragmentContainer: FrameLayout

    private val accountViewModel: CloudAccountViewModel by viewModels()

    private lateinit var mDeviceListViewModel: CloudSyncSwitchOpenDeviceListViewModel

    private var appId: String? = null

    private var switchState: String? = null

    private var switchName: String? = null


    private fun ensureListFragment() {
        // Reuses the fragment already attached under this tag after recreation, so a second copy
        // is not added.
        val fragment = supportFragmentManager.findFragmentByTag(SyncSwitchOpenDeviceListFragment.TAG)
        if (fragment is SyncSwitchOpenDeviceListFragment) {
            listFragment = fragment
        } else {
            listFragment = SyncSwitchOpenDeviceListFragment()
            // commitNow attaches the fragment immediately, so later setData calls reach an
            // attached fragment.
            supportFragmentManager.beginTransaction().replace(R.id.layout_fragment, listFragment!!, SyncSwitchOpenDeviceListFragment.TAG)
                .commitNowAllowingStateLoss()
        }
    }

    private fun attachPlaceHolderView() {
        // A view that already has a parent cannot be added again, so it is only added once;
        // otherwise its old state view is cleared, leaving one child at a time.
        if (placeHolderFrameLayout.parent == null) {
            mFragmentContainer.addView(placeHolderFrameLayout)
        } else {
            placeHolderFrameLayout.removeAllViewsInLayout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val privacyManager = CloudPrivacyManager()
        // Everything below runs only once the privacy agreement is accepted; if it is declined,
        // the views, fragment and view model are never set up, so lateinit fields stay unset.
        privacyManager.requestPrivacyAgreement(this, object : CloudPrivacyResultCallback {
            override fun onResult(agreed: Boolean) {
                if (agreed) {
                    readIntentExtras()
                    initView()
                    ensureListFragment()
                    initViewModel()
                }
            }
        })
    }

    override fun getNearToolbar(): COUIToolbar {
        return findViewById<COUIToolbar>(R.id.toolbar)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_open_switch_device_list

    }

    /**
     * Not logged in closes the page; logged in starts the first data load.
     */
    private fun handleLoginResult(isLogin: Boolean) {
        CloudLog.warn(TAG, "handlePrivacyAndLoginResult isLogin = $isLogin")
        if (isLogin){
            mDeviceListViewModel.handleEvent(buildLoadRequest())
        }else{
            finish()
        }
    }

    //intent传参获取
    private fun readIntentExtras() {
        appId = intent.getStringExtra("key_app_id")
        switchState = intent.getStringExtra("key_switch_state")
        switchName = intent.getStringExtra("key_switch_name")
    }

    private fun initViewModel() {
        mDeviceListViewModel = ViewModelProvider(this).get(CloudSyncSwitchOpenDeviceListViewModel::class.java)
        mDeviceListViewModel.uiState.observe(this, Observer {
            CloudLog.warn(TAG,"mDeviceListViewModel state = $it")
            when (it) {
                is SwitchResult.Idle -> doNothing()
                is SwitchResult.Pending -> showLoadingView()
                is SwitchResult.Failure -> showEmptyView(false)
                is SwitchResult.Success -> showContentLayout(it.data)
                is SwitchResult.Empty -> showNoConnectView()
                is SwitchResult.Cancelled -> showEmptyView(true)
                is SwitchResult.Loading -> tryLogin()
                is SwitchResult.RefreshToken -> refreshToken(it.isSuccess)
            }
        })
        // Registered after mDeviceListViewModel is assigned, because handleLoginResult calls into
        // it as soon as a login value arrives.
        accountViewModel.checkLogin().observe(this, Observer {
            handleLoginResult(it)
        })
    }

    private fun buildLoadRequest(): LoadEvent {
        // Missing appId or switchName yields LoadEvent.Loading instead of a data request.
        var loadEvent: LoadEvent = LoadEvent.Loading
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(switchName)) {
            CloudLog.warn(TAG, "loadDataEvent IllegalParam")
        } else {
            // Both values are non-empty here, so the non-null assertions hold; switchState may
            // still be null.
            loadEvent = LoadEvent.LoadData(
                SwitchOpenRequest(
                    appId!!, switchState, listOf(switchName!!)
                )
            )
        }
        return loadEvent
    }

    private fun refreshToken(isSuccess: Boolean) {
        CloudLog.warn(TAG, "reFreshToken isSuccess: $isSuccess")
        // Only a successful refresh reloads; on failure the current view stays as it is.
        if (isSuccess) {
            mDeviceListViewModel.handleEvent(buildLoadRequest())
        }
    }

    private fun showContentLayout(list: List<SwitchOpenDeviceInfo>) {
        CloudLog.warn(TAG, "showContentLayout ")

        // Removes the placeholder from the container so the fragment's list is visible again.
        hidePlaceHolderView()
        listFragment?.setData(list)
    }

    private fun tryLogin() {
        CloudLog.warn(TAG, "tryLogin")
        // The empty view with a retry button is shown before the Empty event is sent.
        showEmptyView(false)
        mDeviceListViewModel.handleEvent(LoadEvent.Empty)
    }

    private fun initView() {
        mFragmentContainer = findViewById(R.id.state_view)
        val autoAdaptor = findViewById<View>(R.id.lk_toolbar_container)
        val fragmentLayout = findViewById<View>(2131297266)
        setActionBarAndContentTopPadding(autoAdaptor, fragmentLayout)

    }

    private fun doNothing() {

    }

    protected fun hidePlaceHolderView() {
        CloudLog.warn(TAG, "hidePlaceHolderView")
        placeHolderFrameLayout.removeAllViews()
        // Removed only while attached, so calling this again is harmless.
        if (placeHolderFrameLayout.parent != null) {
            mFragmentContainer.removeView(placeHolderFrameLayout)
        }
    }

    protected fun showEmptyView(needLoginView: Boolean) {
        CloudLog.warn(TAG, "showEmptyView:$needLoginView")
        attachPlaceHolderView()
        val sEmptyStateView = COUIEmptyStateView(this)
        sEmptyStateView.setAutoPlay(true)
        val isNightMode = DarkModeUtils.isNightMode(sEmptyStateView.context)
        sEmptyStateView.setAnimFileName(if (isNightMode) "no_content_night.json" else "no_content.json")

        // The Cancelled case shows only a title with no action text and no button listener, so it
        // offers no retry.
        if (needLoginView) {
            val title = getString(2131821560)
            sEmptyStateView.setTitleText(title)
            sEmptyStateView.setSubtitleText("")
            sEmptyStateView.setActionText("")
        } else {
            sEmptyStateView.setTitleText("")
            sEmptyStateView.setSubtitleText(getString(2131821563))
            sEmptyStateView.setActionText(getString(2131821564))
            // Retry rebuilds the request from the intent extras read when the page was created.
            sEmptyStateView.setOnButtonClickListener {
                mDeviceListViewModel.handleEvent(buildLoadRequest())
            }
        }
        placeHolderFrameLayout.addView(sEmptyStateView)
    }

    protected fun showLoadingView() {
        CloudLog.warn(TAG, "showLoadingView")
        attachPlaceHolderView()
        val cloudLoadingView = CloudLoadingView(this)
        placeHolderFrameLayout.addView(cloudLoadingView)
    }

    protected fun showNoConnectView() {
        CloudLog.warn(TAG, "showNoConnectView")
        attachPlaceHolderView()
        val sEmptyStateView = COUIEmptyStateView(this)
        sEmptyStateView.setAutoPlay(true)
        val isNightMode = DarkModeUtils.isNightMode(sEmptyStateView.context)
        sEmptyStateView.setAnimFileName(if (isNightMode) "no_network_connection_night.json" else "no_network_connection.json")
        sEmptyStateView.setTitleText(getString(2131821559))
        sEmptyStateView.setSubtitleText(getString(2131821561))
        // Retry here sends the same load request as the empty view's button.
        sEmptyStateView.setOnButtonClickListener {
            mDeviceListViewModel.handleEvent(buildLoadRequest())
        }
        sEmptyStateView.setActionText(getString(2131821562))
        placeHolderFrameLayout.addView(sEmptyStateView)
    }

}
