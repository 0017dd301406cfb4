/*
 * Lists album members in a RecyclerView, one row per Member in a private list.
 * AtlasMemberHolder.bind fills the name, phone, avatar and a creator label, and each row tap
 * forwards its Member to the optional listener. replaceData fills the list, and removeMember
 * deletes one row with an animated removal.
 */
package com.heytap.cloud.atlas.ui.adapter

import com.heytap.cloud.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cloud.base.commonsdk.atlas.model.response.Member
import com.cloud.base.commonsdk.atlas.model.response.User
import com.heytap.cloud.glide.GlideImageLoader
import listener.ViewClickListener

class AtlasMemberAdapter : RecyclerView.Adapter<AtlasMemberAdapter.AtlasMemberHolder>() {

    private val dataList: ArrayList<Member> by lazy { ArrayList() }
    var listener: OnMemberClickListener? = null

    /**
     * Sends no change notification, so the caller must refresh the view after replacing the data.
     */
    fun replaceData(data: List<Member>) {
        dataList.clear()
        dataList.addAll(data)
    }

    /**
     * Matches by equality and removes only the first equal entry. A member not in the list is
     * ignored.
     */
    fun removeMember(data: Member) {
        if (dataList.contains(data)) {
            val position = dataList.indexOf(data)
            dataList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AtlasMemberHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_atlas_members, parent, false)
        return AtlasMemberHolder(view)
    }

    /**
     * The handler is reset on each bind, so a recycled row reports its current member.
     */
    override fun onBindViewHolder(holder: AtlasMemberHolder, position: Int) {
        val member = dataList[position]
        holder.bind(member)
        holder.itemView.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                listener?.onMemberClick(member)
            }
        })
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    class AtlasMemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView? = itemView.findViewById(R.id.member_name)
        private val phoneView: TextView? = itemView.findViewById(R.id.member_phone)
        private val roleView: TextView? = itemView.findViewById(R.id.member_role)
        private val avatarView: ImageView? = itemView.findViewById(R.id.member_avatar)

        private fun bindUser(user: User) {
            // A null or empty phone collapses the phone line instead of leaving a blank gap.
            phoneView?.visibility =
                if (user.phone.isNullOrEmpty()) View.GONE else View.VISIBLE
            nameView?.text = user.userName
            phoneView?.text = user.phone

            // With no image URL the default avatar is set directly, so a recycled row never keeps
            // an earlier picture. A failed load falls back to the same drawable.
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

        fun bind(data: Member) {
            val user = data.user
            if (user != null) {
                bindUser(user)
            } else {
                // Every field is reset when there is no user, so text from a recycled row cannot
                // show through.
                nameView?.text = null
                phoneView?.text = null
                phoneView?.visibility = View.GONE
                avatarView?.setImageResource(R.drawable.default_avatar)
            }
            // Role 1 is the album's creator
            when (data.role) {
                1 -> {
                    roleView?.visibility = View.VISIBLE
                    roleView?.text = this.itemView.context.getString(R.string.creator)
                }
                else -> {
                    // Hiding the label here matters for recycled rows that previously showed a
                    // creator.
                    roleView?.visibility = View.GONE
                }
            }
        }

    }

    interface OnMemberClickListener {
        fun onMemberClick(data: Member)
    }
}
