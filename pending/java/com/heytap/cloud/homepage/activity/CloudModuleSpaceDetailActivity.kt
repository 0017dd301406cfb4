/*
 * Shows the space detail page for the module named by the "module" intent extra. onCreate rejects
 * unsupported modules, sets the toolbar title, attaches view-model observers and resolves the
 * module's jump link. onStart, once runAfterPrivacyAgreed allows it, watches login state a single
 * time: logged in triggers fetchSpaceDetail, logged out closes the page. Each ModuleSpaceViewState
 * from spaceInfo either adds the detail fragment or removes it and shows an error or empty view.
 */
package com.heytap.cloud.homepage.activity

import com.heytap.cloud.R

import ah.ModuleSpaceViewState
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.account.CloudAccountViewModel
import com.heytap.cloud.homepage.fragment.CloudModuleSpaceDetailFragment
import com.heytap.cloud.homepage.preference.repo.CloudModuleSpaceDetailType
import com.heytap.cloud.homepage.viewmodel.CloudModuleSpaceDetailViewModel
import com.heytap.cloud.privacy.CloudPrivacyAgreementActivity
import com.cloud.base.commonsdk.baseutils.ToastUtil

import app.support.AppContextHolder

@Route(path = "/homepage/CloudModuleSpaceDetailActivity")
class CloudModuleSpaceDetailActivity : CloudPrivacyAgreementActivity() {

    /**
     * Both view models come from ViewModelProvider(this), so they are scoped to this activity and
     * created on first access.
     */
    private val mAccountViewModel by lazy {
        ViewModelProvider(this)[CloudAccountViewModel::class.java]
    }
    private val mViewModel by lazy {
        ViewModelProvider(this)[CloudModuleSpaceDetailViewModel::class.java]
    }
    /**
     * onStart runs again each time the page returns to the foreground, so this flag keeps the
     * login observer from being registered more than once; it is never reset.
     */
    private var mLoginObserved = false

    override fun getLayoutId() = R.layout.activity_home_module_detail

    override fun getToolbar(): COUIToolbar {
        return findViewById(R.id.toolbar)
    }

    override fun isBackEnabled(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the codes reach the view model; the returned Intent is not passed on.
        mViewModel.onResultCode(requestCode, resultCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val module = intent.getStringExtra("module")
        // moduleId is stored before the support check, and moduleType is read only after the check
        // passes.
        mViewModel.moduleId = module
        // An unsupported module shows a toast and finishes; the return keeps observers and
        // requests from being set up on a finishing activity.
        if (!CloudModuleSpaceDetailType.isSupported(module)) {
            ToastUtil.show(AppContextHolder.getAppContext(), getString(R.string.space_detail_error_tips))
            finish()
            return
        }
        val moduleType: CloudModuleSpaceDetailType = mViewModel.moduleType
        setToolbarTitle(moduleType.actionBarTitle)
        setObservedViews(findViewById(R.id.home_module_detail_page_observed_above), findViewById(R.id.home_module_detail_container))

        // Observers are attached before loadDetailData so the loading and view-state updates it
        // produces reach the UI.
        initViewModel()
        loadDetailData()
    }

    override fun onStart() {
        super.onStart()
        runAfterPrivacyAgreed {
            if (!mLoginObserved) {
                mLoginObserved = true
                // LiveData delivers the current login value to a new observer once the activity is
                // started, so a logged-out state closes the page right away.
                mAccountViewModel.loginState.observe(this) { isLogin ->
                    if (isLogin) {
                        mViewModel.fetchSpaceDetail()
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    private fun loadDetailData() {
        mViewModel.resolveJumpLink(mViewModel.moduleId)
    }

    private fun initViewModel() {
        mViewModel.spaceInfo.observe(this) { handleViewState(it) }
        mViewModel.loading.observe(this) { show ->
            if (show) {
                showLoading(false)
            } else {
                hideLoading()
            }
        }
    }

    private fun handleViewState(it: ModuleSpaceViewState) {
        // Success is matched by type, while Error and Empty are compared by equality; any other
        // state leaves the screen as it is.
        if (it is ModuleSpaceViewState.Success) {
            // 停留在详情页
            showContent()
            showDetailFragment()
        } else if (it == ModuleSpaceViewState.Error) {
            // The fragment is removed so a detail view from an earlier Success does not stay under
            // the error or empty view.
            removeDetailFragment()
            // 请求失败
            showErrorView()
        } else if (it == ModuleSpaceViewState.Empty) {
            removeDetailFragment()
            // 数据为空
            showEmptyView(null)
        }
    }

    private fun removeDetailFragment() {
        val fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        fragment?.let {
            // commitAllowingStateLoss lets the removal run even after state is saved, at the cost
            // of it being lost on restore.
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    private fun showDetailFragment() {
        // The tag check keeps repeated Success emissions from creating a second fragment.
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.home_module_detail_container,
                    CloudModuleSpaceDetailFragment(), FRAGMENT_TAG).commitAllowingStateLoss()
        }
    }

    companion object {
        /**
         * The same tag is used by showDetailFragment and removeDetailFragment to find the one
         * fragment.
         */
        private const val FRAGMENT_TAG = "CloudModuleSpaceDetailActivity"
    }
}
