/*
 * Shows an atlas's members in a list and lets the atlas master remove them. The fragment shares
 * AtlasMemberViewModel with its activity and refills the adapter whenever membersData changes. A
 * member click goes through a confirmation dialog, a network check and the view model's
 * deleteMember LiveData, and on success the row is removed locally. onCreate must run before
 * onViewCreated, because the adapter and its click listener are built there and only attached to
 * the RecyclerView afterwards.
 */
package com.heytap.cloud.atlas.ui.fragment

import com.heytap.cloud.R

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cloud.base.commonsdk.atlas.model.response.Member
import com.heytap.cloud.atlas.ui.adapter.AtlasMemberAdapter
import com.heytap.cloud.atlas.viewmodel.AtlasMemberViewModel
import com.heytap.cloud.commonbase.utils.NetworkUtils
import app.support.AppContextHolder
import dialog.DialogUtils2
import atlasutil.SnackbarUtils

class AtlasMemberListFragment : Fragment(R.layout.co_fragment_member_list) {

    private var recyclerView: COUIRecyclerView? = null
    private var adapter: AtlasMemberAdapter? = null
    private var viewModel: AtlasMemberViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this fragment reads the same atlas and member data as
        // anything else that gets the view model through the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(AtlasMemberViewModel::class.java)
        adapter = AtlasMemberAdapter().apply {
            listener = object : AtlasMemberAdapter.OnMemberClickListener {
                override fun onMemberClick(data: Member) {
                    // Only the atlas master may remove members
                    viewModel?.atlas?.let {
                        if (it.master) {
                            showRemoveDialog(data)
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        initData()
    }

    private fun initData() {
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
        // recreating the view does not stack duplicate observers.
        viewModel?.membersData?.observe(viewLifecycleOwner) { onMembersLoaded(it) }
    }

    private fun onMembersLoaded(members: List<Member>) {
        adapter?.replaceData(members)
        // Redraws the whole list after each replacement.
        adapter?.notifyDataSetChanged()

    }

    private fun showRemoveDialog(member: Member) {
        // Role 1 cannot be removed
        if (member.role == 1) {
            return
        }
        // Any failed check skips the dialog silently; a null userName is shown as the text "null".
        if (context != null && member.user != null && viewModel != null) {
            val nickName: String = member.user!!.userName ?: "null"
            DialogUtils2.showRemoveMemberDialog(
                requireContext(),
                nickName,
                viewModel!!.atlas?.atlasName ?: ""
            ) { d: DialogInterface, _ ->
                requestRemoveMember(member)
                d.dismiss()
            }
        }
    }

    private fun requestRemoveMember(member: Member) {
        val userId: String? = member.user?.userId
        // An empty or missing userId is dropped without any feedback.
        if (userId.isNullOrEmpty()) {
            return
        } else if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            SnackbarUtils.show(
                recyclerView,
                R.string.co_share_net_connect_error
            )
        } else {
            val liveData = viewModel?.deleteMember(member)
            // Each removal gets its own LiveData and observer, tied to the view's lifecycle.
            liveData?.observe(viewLifecycleOwner) {
                onMemberRemoved(
                    member,
                    it
                )
            }
        }
    }

    private fun onMemberRemoved(
        member: Member,
        success: Boolean,
    ) {
        // A failed removal leaves the list unchanged and shows nothing here.
        if (success) {
            adapter?.removeMember(member)
        }
    }
}
