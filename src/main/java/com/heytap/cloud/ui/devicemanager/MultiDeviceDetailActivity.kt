/*
 * Hosts MultiDeviceDetailFragment and seeds the activity-scoped MultiDeviceDetailViewModel with
 * the device bean passed in the intent.
 */
package com.heytap.cloud.ui.devicemanager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.heytap.cloud.domain.entity.MultiDeviceManagerBean
import com.heytap.cloud.ui.base.BaseLayoutActivity
import kc.MultiDeviceDetailViewModel

class MultiDeviceDetailActivity : BaseLayoutActivity() {

    private var viewModel: MultiDeviceDetailViewModel? = null
    private var extras: Bundle? = null

    override fun createFragment(): Fragment {
        return MultiDeviceDetailFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        extras = intent.extras
        // The intent must carry a serializable MultiDeviceManagerBean under "bean"; the fragment
        // gets this same view model through requireActivity() and observes the bean.
        val dataBean = extras?.getSerializable("bean") as MultiDeviceManagerBean
        viewModel = ViewModelProvider(this).get(MultiDeviceDetailViewModel::class.java)
        viewModel?.setDeviceBean(dataBean)
    }

}
