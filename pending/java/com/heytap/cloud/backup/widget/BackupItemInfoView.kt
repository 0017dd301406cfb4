/*
 * Renders a titled list of tappable rows from a FetchDocBean.DataBean. setDataInfo clears any old
 * rows, sets the title from the bean's content and adds one row per child. It then adds one extra
 * row from the moreRelevant fields, but only when DeviceState does not report locked and both that
 * content and its url are non-empty. Every row tap calls AppRouter.navigate with the row id, and
 * also opens CloudWebExtActivity when the url starts with "http". The three view fields are filled
 * once in initView and later read through safe calls.
 */
package com.heytap.cloud.backup.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.heytap.cloud.R
import com.cloud.base.commonsdk.baseutils.IntentUtils
import com.heytap.cloud.model.FetchDocBean
import com.heytap.cloud.webext.CloudWebExtActivity

import db.DeviceState

import n1.AppRouter

/**
 * @Description 备份清单view
 */
class BackupItemInfoView : FrameLayout {
    var containerCL: ConstraintLayout? = null
    var titleTV: TextView? = null
    var listLL: LinearLayout? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // Inflating with this as root attaches the layout to this view and returns it, so the
        // lookups below search inside this view's own children.
        val view = LayoutInflater.from(context).inflate(R.layout.backup_item_info, this)
        containerCL = view?.findViewById(R.id.backup_item_info_container_cl)
        titleTV = view?.findViewById(R.id.backup_item_info_title_tv)
        listLL = view?.findViewById(R.id.backup_item_info_list_ll)
    }

    fun setTitle(title: String) {
        titleTV?.text = title
    }

    fun setDataInfo(dataInfo: FetchDocBean.DataBean) {
        // Clearing first makes repeated calls replace the rows rather than append them; calling
        // twice with three children leaves three rows, not six.
        listLL?.removeAllViews()
        titleTV?.text = dataInfo.content
        // A null children list adds no rows, though the title is still set.
        dataInfo.children?.forEach {
            addItemView(it.content, it.url, it.id)
        }

        // Both strings must be non-empty: a bean with moreRelevantContent but an empty
        // moreRelevantUrl gets no extra row.
        if (!DeviceState.Instance.isLocked()
            && !TextUtils.isEmpty(dataInfo.moreRelevantContent)
            && !TextUtils.isEmpty(dataInfo.moreRelevantUrl)
        ) {
            addItemView(dataInfo.moreRelevantContent, dataInfo.moreRelevantUrl, dataInfo.moreRelevantId)
        }
    }

    private fun addItemView(title: String, url: String?, id: String) {
        // Inflated without a parent; it is attached only by the addView call below.
        val itemView = LayoutInflater.from(context).inflate(R.layout.backup_item_info_item, null)
        val containerFL = itemView.findViewById<FrameLayout>(R.id.backup_item_info_item_container_fl)
        itemView.findViewById<TextView>(R.id.backup_item_info_item_title_tv).text = title
        // This view is passed in so the click handler can use its context to start the activity.
        containerFL.setOnClickListener { onItemClick(id, url, this, it) }
        listLL?.addView(itemView)
    }

    private fun onItemClick(id: String, url: String?, itemInfoView: BackupItemInfoView, view: View) {
        // Runs on every tap, before the url check, so it runs even when url is null or not http.
        AppRouter.getInstance().navigate(1, id)
        // startsWith("http") also accepts "https" urls; a non-empty url with any other prefix
        // opens nothing.
        if (!TextUtils.isEmpty(url) && url?.startsWith("http") == true) {
            IntentUtils.start(itemInfoView.context, CloudWebExtActivity::class.java, url, "")
        }
    }
}
