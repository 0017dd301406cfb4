/*
 * Shows the upload tab of the transfer screen with the activity-scoped upload view model. Its
 * empty-state view is visible only while the list status is EMPTY and is hidden for any other
 * status.
 */
package com.heytap.cloud.disk.fragment

import com.heytap.cloud.R

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.heytap.cloud.disk.ListStatus
import com.heytap.cloud.disk.viewmodel.DalneTiaTransferBaseViewModel
import com.heytap.cloud.disk.viewmodel.DalneTiaTransferUpViewModel

class DalneTiaTransferUploadFragment : DalneTiaTransferBaseFragment() {
    private var emptyView: View? = null

    override fun onListStatusChanged(listStatus: ListStatus) {
        super.onListStatusChanged(listStatus)
        if (listStatus == ListStatus.EMPTY) {
            emptyView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
        }
    }

    override fun createTransferViewModel(): DalneTiaTransferBaseViewModel =
        ViewModelProvider(requireActivity()).get(DalneTiaTransferUpViewModel::class.java)

    override fun initView(view: View) {
        super.initView(view)
        // The empty view is looked up after the base setup; status changes that arrive before then
        // leave it untouched, because it is still null.
        emptyView = view.findViewById(R.id.transfer_empty)
    }
}
