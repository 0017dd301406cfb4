/*
 * Shows one album row in a feed list. The constructor inflates the row layout and sets a click
 * handler that passes the bound album data to the feed click listener. bind and bindPayloads copy
 * the album's cover, name, count and check state into the child views. The bound data also decides
 * whether the divider decoration draws a line under the row; until the first bind a divider is
 * drawn, because lastItem starts false.
 */
package com.heytap.cloud.disk.feedview

import com.heytap.cloud.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.COUIRecyclerView
import app.veldavex.AvoidFastClickListener
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaAlbumViewData
import com.heytap.cloud.glide.CloudGlide

class DalneTiaAlbumItemView(context: Context) : ConstraintLayout(context),
    DalneTiaFeedListAdapter.FeedItemView<DalneTiaAlbumViewData>,
    COUIRecyclerView.ICOUIDividerDecorationInterface {

    private val albumCover: COUIRoundImageView
    private val albumRadio: CheckedTextView
    private val albumName: AppCompatTextView
    private val albumCount: AppCompatTextView
    /**
     * Null until the first bind, so clicks before then reach no listener.
     */
    private var albumData: DalneTiaAlbumViewData? = null
    private var feedClickListener: DalneTiaFeedListAdapter.OnFeedClickListener? = null
    /**
     * Copied from isFolderSelected on every bind. When it is true, drawDivider returns false and
     * no divider is drawn under this row.
     */
    private var lastItem = false

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.cloud_belrafen_album_item_layout, this, true)
        setBackgroundResource(R.drawable.cloud_belrafen_item_background)
        albumCover = findViewById(R.id.album_cover)
        albumRadio = findViewById(R.id.album_radio)
        albumName = findViewById(R.id.album_name)
        albumCount = findViewById(R.id.album_count)
        setOnClickListener(object : AvoidFastClickListener() {
            override fun onClickAccepted(view: View) {
                // Always reports position 0, not the adapter position, so the listener must work
                // out which album was tapped from the data it receives.
                albumData?.let { feedClickListener?.onFeedClick(view, 0, it) }
            }
        })
    }

    private fun bindAlbum(data: DalneTiaAlbumViewData) {
        albumData = data
        CloudGlide.withView(albumCover).load(data.albumCoverUri).into(albumCover)
        albumName.text = data.albumName
        albumCount.text = data.count.toString()
        albumRadio.isChecked = data.isChecked
        // This flag is named for the last item but holds the folder-selected state, which is what
        // drawDivider uses.
        lastItem = data.isFolderSelected
    }

    override fun recycle() {
        super.recycle()
    }

    override fun getDividerEndInset(): Int = resources.getDimensionPixelOffset(R.dimen.coui_divider_card_margin_end_dot)

    override fun getDividerStartAlignView(): View = albumName

    override fun drawDivider(): Boolean = !lastItem

    override fun bind(position: Int, data: DalneTiaAlbumViewData) {
        bindAlbum(data)
    }

    /**
     * Ignores the payload keys and rebinds every field, so a partial update does the same work as
     * a full bind.
     */
    override fun bindPayloads(position: Int, data: DalneTiaAlbumViewData, payload: Set<String>) {
        bindAlbum(data)
    }

    override fun setOnFeedClickListener(listener: DalneTiaFeedListAdapter.OnFeedClickListener?) {
        feedClickListener = listener
    }

    override fun getItemView(): View = this
}
