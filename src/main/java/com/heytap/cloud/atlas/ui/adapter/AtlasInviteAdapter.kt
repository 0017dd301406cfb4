/*
 * Shows album invitations in a RecyclerView, one row per InviteMsg held in dataList.
 * onBindViewHolder passes each invite to AtlasMemberHolder.bind, which fills name, phone, avatar,
 * status label and colour, and then attaches two click handlers that forward that invite to the
 * optional listeners. setData fills the list, and removeInvite deletes a single row with an
 * animated removal.
 */
package com.heytap.cloud.atlas.ui.adapter

import com.heytap.cloud.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cloud.base.commonsdk.atlas.model.response.InviteMsg
import com.cloud.base.commonsdk.atlas.model.response.User
import com.heytap.cloud.glide.GlideImageLoader
import listener.ViewClickListener

class AtlasInviteAdapter : RecyclerView.Adapter<AtlasInviteAdapter.AtlasMemberHolder>() {

    var inviteClickListener: OnInviteClickListener? = null

    var avatarClickListener: OnAvatarClickListener? = null

    /**
     * This is the backing list for every row position. It is public, so code that edits it
     * directly must also notify the adapter.
     */
    val dataList: ArrayList<InviteMsg> by lazy { ArrayList() }

    /**
     * Replaces all invites in order but sends no change notification, so the caller must refresh
     * the view afterwards.
     */
    fun setData(data: List<InviteMsg>) {
        dataList.clear()
        dataList.addAll(data)
    }

    /**
     * Removes the first entry equal to data and animates only that row away. An invite not in the
     * list is ignored.
     */
    fun removeInvite(data: InviteMsg) {
        if (dataList.contains(data)) {
            val position = dataList.indexOf(data)
            dataList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AtlasMemberHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_atlas_invite, parent, false)
        return AtlasMemberHolder(view)
    }

    /**
     * Handlers are set again on every bind, so each closure holds the invite now shown in this row
     * rather than one from a recycled earlier use.
     */
    override fun onBindViewHolder(holder: AtlasMemberHolder, position: Int) {
        val invite = dataList[position]
        holder.bind(invite)

        holder.itemView.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                inviteClickListener?.onInviteClick(invite)
            }
        })

        holder.actionView?.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                avatarClickListener?.onAvatarClick(view, invite)
            }
        })
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    class AtlasMemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView? = itemView.findViewById(R.id.member_name)
        private val phoneView: TextView? = itemView.findViewById(R.id.member_phone)
        private val avatarView: ImageView? = itemView.findViewById(R.id.member_avatar)
        private val statusView: TextView? = itemView.findViewById(R.id.invite_status)
        /**
         * Public so the adapter can attach its handler. It is shown only when oldVersion is 1.
         */
        val actionView: ImageView? = itemView.findViewById(R.id.action_view)


        private fun bindUser(user: User, hiddenPhone: Boolean) {
            if (hiddenPhone) {
                phoneView?.visibility = View.GONE
                nameView?.text = user.realPhone
            } else {
                phoneView?.visibility = View.VISIBLE
                nameView?.text = user.userName
                phoneView?.text = user.phone
            }

            // Glide falls back to default_avatar on a load error. With no image URL the default is
            // set directly, so a recycled row never keeps an earlier picture.
            if (avatarView != null && avatarView.context != null && !user.image.isNullOrEmpty()) {
                val requestOptions =
                    GlideImageLoader.with(avatarView.context)
                        .asDrawable()
                        .load(user.image)
                        .error(R.drawable.default_avatar)
                requestOptions
                    .into(avatarView)
            } else {
                avatarView?.setImageResource(R.drawable.default_avatar)
            }
        }

        /**
         * Status 1, 3 and 5 read as pending, 4 as expired and 10 as not supported. Status 2, null
         * and any other code give an empty label.
         */
        private fun getStatusText(status: Int?, user: User?): String {
            return when (status) {
                1 -> itemView.context.getString(R.string.pending)
                2 -> ""
                3, 5 -> itemView.context.getString(R.string.pending)
                4 -> itemView.context.getString(R.string.expired)
                10 -> itemView.context.getString(R.string.not_supported)
                else -> ""
            }
        }

        /**
         * Every code other than 4 and 10, including null and 2, uses the pending colour.
         */
        private fun getStatusColor(status: Int?): Int {
            return when (status) {
                4 -> itemView.context.getColor(R.color.invite_status_expired)
                10 -> itemView.context.getColor(R.color.invite_status_not_supported)
                else -> itemView.context.getColor(R.color.invite_status_pending)
            }
        }

        /**
         * With no invitee the texts are cleared and the default avatar is set, so stale values
         * from a recycled row don't remain.
         */
        fun bind(data: InviteMsg) {
            val invitee = data.invitee
            if (invitee != null) {
                // With status 4 the name line shows the real phone number instead
                bindUser(invitee, data.status == 4)
            } else {
                nameView?.text = ""
                phoneView?.text = ""
                avatarView?.setImageResource(R.drawable.default_avatar)
            }
            statusView?.text = getStatusText(data.status, data.invitee)
            statusView?.setTextColor(getStatusColor(data.status))
            actionView?.visibility = if (data.oldVersion == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

    }

    interface OnInviteClickListener {
        fun onInviteClick(data: InviteMsg)
    }

    interface OnAvatarClickListener {
        fun onAvatarClick(v: View, data: InviteMsg)
    }

    companion object
}
