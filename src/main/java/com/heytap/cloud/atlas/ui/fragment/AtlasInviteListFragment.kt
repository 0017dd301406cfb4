/*
 * Lists the album's pending invites and lets the user delete an invite, send it again, or reopen
 * invite sharing from a tooltip. The `AtlasMemberViewModel` is taken from the activity scope, so
 * its invite list and calls are shared with the host activity. The adapter is built in `onCreate`
 * and attached in `onViewCreated`, where `initData` starts observing the invite `LiveData` with
 * the view lifecycle. Delete and re-invite go through a dialog and view-model calls whose
 * `LiveData` results update the adapter. The avatar tooltip carries a clickable span that routes
 * back to `reinviteFromTips` through a weak reference.
 */
package com.heytap.cloud.atlas.ui.fragment

import com.heytap.cloud.R

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cloud.base.commonsdk.atlas.model.response.InviteMsg
import com.heytap.cloud.atlas.ui.activity.AtlasMemberActivity
import com.heytap.cloud.atlas.ui.adapter.AtlasInviteAdapter
import com.heytap.cloud.atlas.viewmodel.AtlasMemberViewModel
import com.heytap.cloud.commonbase.utils.NetworkUtils
import com.heytap.cloud.ui.utils.ShareToolTips
import com.heytap.cloud.ui.utils.ToastUtils
import app.support.AppContextHolder
import jk.EventBus
import stat.StatEventMapBuilder
import logging.Logger
import dialog.DialogUtils2
import atlasutil.SnackbarUtils
import text.link.HighlightClickableSpan
import text.link.LinkTouchHandler
import thread.ThreadUtils
import ui.tooltip.BaseDialog
import java.lang.ref.WeakReference

class AtlasInviteListFragment : Fragment(R.layout.invite_list_fragment) {
    private var viewModel: AtlasMemberViewModel? = null
    private var adapter: AtlasInviteAdapter? = null
    private var recyclerView: COUIRecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to `requireActivity()` gives this fragment the same view-model instance as other
        // users of that activity's provider.
        viewModel = ViewModelProvider(requireActivity()).get(
            AtlasMemberViewModel::class.java
        )
        adapter = AtlasInviteAdapter()
        // Listeners are set before the adapter is attached in `onViewCreated`, so the first bound
        // rows already report taps.
        adapter!!.inviteClickListener = object : AtlasInviteAdapter.OnInviteClickListener {
            override fun onInviteClick(invite: InviteMsg) {
                showDeleteDialog(invite)
            }
        }
        adapter!!.avatarClickListener = object : AtlasInviteAdapter.OnAvatarClickListener {
            override fun onAvatarClick(anchor: View, invite: InviteMsg) {
                val inviteMember = invite.invitee
                reportInviteClick(inviteMember?.userId)
                // A tap on an avatar sends the click event in the background and opens the reset
                // tooltip anchored to that avatar.
                showResetTips(anchor, invite)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.rv_invite_list)
        recyclerView?.setLayoutManager(LinearLayoutManager(context))
        recyclerView?.setAdapter(adapter)
        initData()
    }

    private fun initData() {
        // Observing with `viewLifecycleOwner` stops updates when the view is destroyed; each
        // emission replaces the adapter data and redraws every row.
        viewModel?.inviteMsgs?.observe(
            viewLifecycleOwner
        ) { inviteMsgs ->
            adapter?.setData(inviteMsgs)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun showDeleteDialog(invite: InviteMsg) {
        // Nothing is shown without a context or an invitee, since both later steps need them.
        if (context == null || invite.invitee == null) {
            return
        }
        Logger.i(TAG, "showDeleteDialog: $invite")

        // Dialog type by invite status
        val type: String
        // Statuses 1, 3 and 5 give dialog type "1", status 10 gives "2", and any other status,
        // such as 0, gives "3".
        if (invite.status == 1 || invite.status == 3 || invite.status == 5) {
            type = "1"
        } else if (invite.status == 10) {
            type = "2"
        } else {
            type = "3"
        }
        // The first button callback deletes the invite and the second sends it again; each closes
        // the dialog after starting its request.
        DialogUtils2.showInviteOperateDialog(
            requireContext(), type,
            { dialog: DialogInterface, which: Int ->
                deleteInvite(invite)
                dialog.dismiss()
            }, { dialog: DialogInterface, which: Int ->
                inviteAgain(invite)
                dialog.dismiss()
            })
    }

    private fun inviteAgain(invite: InviteMsg) {
        // The invitee's `realPhone` is the account sent to the server; a null invitee or an empty
        // phone ends the call with no request.
        val account = if (invite.invitee == null) {
            ""
        } else {
            invite.invitee!!.realPhone
        }
        if (account.isNullOrEmpty()) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            SnackbarUtils.show(
                recyclerView,
                R.string.no_network_available4
            )
            return
        }

        // A new observer is added on every call; on a true result the invite becomes status 1 and
        // moves to position 0, so it is shown first.
        viewModel?.addInvitee(account)?.observe(viewLifecycleOwner) {
            aBoolean: Boolean? ->
            if (aBoolean == true) {
                invite.status = 1
                if (adapter != null) {
                    adapter!!.dataList?.remove(invite)
                    adapter!!.dataList?.add(0, invite)
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    private fun deleteInvite(invite: InviteMsg) {
        val account = if (invite.invitee == null) {
            ""
        } else {
            invite.invitee!!.realPhone
        }
        if (account.isNullOrEmpty()) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            // The offline message depends on status, using the same 1, 3 and 5 group as the dialog
            // type.
            val textResId = if (invite.status == 1 || invite.status == 3 || invite.status == 5) {
                R.string.no_network_available3
            } else {
                R.string.no_network_available6
            }
            SnackbarUtils.show(recyclerView, textResId)
            return
        }
        viewModel?.cancelInvitee(account)?.observe(viewLifecycleOwner) {
            result->
                if(result!=null && result==true){
                    adapter?.removeInvite(invite)
                }
        }
    }

    private fun buildClickableText(
        text: String,
        start: Int,
        end: Int,
        toolTips: BaseDialog,
        inviteMsg: InviteMsg
    ): SpannableString {
        val spannableString = SpannableString(text)
        val clickableSpan = InviteClickSpan(requireContext(), this, toolTips, inviteMsg)
        // The span covers the half-open range from `start` to `end`, and
        // `SPAN_EXCLUSIVE_EXCLUSIVE` keeps text inserted at either edge out of it.
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    private fun reinviteFromTips(toolTips: BaseDialog, invite: InviteMsg) {
        val activity = requireActivity()
        // Re-invite works only inside `AtlasMemberActivity`, because the invite dialog helper
        // comes from that activity.
        if (activity !is AtlasMemberActivity) {
            return
        }
        if (activity.viewModel?.atlas?.atlasId != null) {
            // When the member limit is reached, a toast replaces the dialog; the tooltip is closed
            // in both branches.
            if (viewModel != null && viewModel!!.isMemberFull()) {
                ToastUtils.showToast(
                    activity,
                    R.string.input_input_error_reach_max_member_user
                )
            } else {
                activity.inviteDialogHelper
                    .showInviteDialog(
                        viewModel!!.atlas!!, "ocloud_share_member_confirm_reinvite", "3"
                    )
            }
            toolTips.dismiss()
        }
    }

    private fun showResetTips(anchor: View, invite: InviteMsg) {
        val window = requireActivity().window
        val oShareToolTips = ShareToolTips(window)
        val textActivateIdentity =
            getString(R.string.shared_album_reset_invite)
        // The clickable part is the appended reset text: with a 20-character prompt and a
        // 4-character link, the span covers offsets 20 to 24.
        val content = getString(R.string.activity_member_already_exist_and_confirm) + textActivateIdentity
        oShareToolTips.setContent(buildClickableText(content, content.length - textActivateIdentity.length, content.length, oShareToolTips, invite))
        // Link taps need this movement method on the tooltip's text view; if the lookup fails, the
        // error is only logged and the tooltip is still shown.
        try{
            val contentView = oShareToolTips.contentView
            val reinviteTips = contentView.findViewById<TextView>(R.id.reinvite_tips)
            reinviteTips.setMovementMethod(LinkTouchHandler)
        }catch(e:Exception){
            Logger.i(TAG, "showDialog : e == $e")
        }
        oShareToolTips.setDismissOnTouchOutside(true)
        oShareToolTips.show(anchor)
    }

    private class InviteClickSpan(context: Context, fragment: AtlasInviteListFragment, private val toolTips: BaseDialog,
                          private val inviteMsg: InviteMsg) : HighlightClickableSpan(context) {
        /**
         * A weak reference lets the tooltip span exist without keeping the fragment alive; once
         * the fragment is collected, a click does nothing.
         */
        private val fragmentRef: WeakReference<AtlasInviteListFragment?>

        override fun onClick(widget: View) {
            val fragment = fragmentRef.get() ?: return
            fragment.reinviteFromTips(toolTips, inviteMsg)
        }

        init {
            fragmentRef = WeakReference(fragment)
        }
    }

    private fun reportInviteClick(userId: String?) {
        // Event reporting runs off the main thread; the user id is added only when it is not
        // empty, and otherwise the key is left out.
        ThreadUtils.runInBackground {
            val params = StatEventMapBuilder.build("ocloud_share_member_confirm_icon", "photos_cloud_dalvetec", "click")
            params["enter_id"] = "app#01photo_album"
            params["event_result"] = "empty"
            if (!TextUtils.isEmpty(userId)) {
                params["userid"] = userId ?: ""
            }
            EventBus.getInstance().report(params)
        }
    }

    companion object {
        private const val TAG = "AtlasInviteListFragment"
    }
}
