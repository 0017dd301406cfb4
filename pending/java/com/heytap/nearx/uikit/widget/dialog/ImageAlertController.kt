/*
 * Builds an image-headed alert dialog on top of the base alert controller, using a layout id read
 * from the image dialog style. AppendParams carries three settings (title image resource, header
 * flag, image-only flag) into the controller, and setupTitleImg then finds the window's views and
 * shows or hides the header, image and close buttons from those flags. Image-only mode also adds a
 * centred close button below the image once layout has run. apply must precede setupTitleImg, and
 * setupTitleImg must precede setTheme2Dimen, which reads the lateinit mClose.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialog
import com.heytap.nearx.uikit.NearManager
import com.heytap.cloud.R
import com.heytap.nearx.uikit.internal.widget.dialog.AutoImageView
import com.heytap.nearx.uikit.internal.widget.rebound.ui.Util
import com.heytap.nearx.uikit.utils.NearDrawableUtil

class ImageAlertController(context: Context, di: AppCompatDialog, window: Window) : AlertController(context, di, window) {

    private var imgOnly: Boolean = false
    private var mImgTitleResource: Int = 0
    private var mHasHeader: Boolean = false
    private lateinit var parentPanel: LinearLayout
    private lateinit var mContainer: RelativeLayout
    private lateinit var mClose: View
    private lateinit var mNoHeaderClose: ImageView
    private lateinit var mTitleContainer: FrameLayout
    private lateinit var mTitleImg: ImageView

    init {
        // The attribute set is null, so the layout id comes only from the theme's
        // NearImageDialogStyle; a missing attribute yields 0.
        val array = context.obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.NearImageDialogStyle, 0)
        mAlertDialogLayout = array.getResourceId(R.styleable.AlertDialog_android_layout, 0)
        // A TypedArray must be recycled after its values are read.
        array.recycle()
    }

    /**
     * Private, so only AppendParams.apply can set it; a nested class can reach the outer class's
     * private members.
     */
    private fun setHasHeader(mHasHeader: Boolean) {
        this.mHasHeader = mHasHeader
    }

    private fun setImgResource(mImgTitleResource: Int) {
        this.mImgTitleResource = mImgTitleResource
    }

    fun setImgOnly(imgOnly: Boolean) {
        this.imgOnly = imgOnly
    }

    /**
     * Only the positive button is recoloured; negative and neutral keep their colours.
     */
    fun chargeButtonTextColor() {
        mButtonPositive.setTextColor(Color.WHITE)
    }


    fun chargeButtons() {
        mButtonNegative.setBackgroundResource(R.drawable.nx_dialog_img_cancel)
        mButtonNeutral.setBackgroundResource(R.drawable.nx_dialog_img_cancel)
    }

    /**
     * Does nothing outside theme2, and it throws if setupTitleImg has not yet assigned mClose.
     */
    fun setTheme2Dimen() {
        if (NearManager.isTheme2()) {
            mClose.visibility = View.GONE
            val topPanel = mWindow.findViewById<ViewGroup>(R.id.topPanel)
            var scrollView = mWindow.findViewById<FrameLayout>(R.id.scrollView)
            val margin = mContext.resources.getDimensionPixelSize(R.dimen.nx_dialog_margin_horizontal_theme2)
            // Without a message the bottom padding equals the top margin; with one, it uses the
            // separate child-margin dimension.
            if (TextUtils.isEmpty(mMessage)) {
                topPanel.setPadding(0, margin, 0, margin)
            } else {
                topPanel.setPadding(0, margin, 0,
                        mContext.resources.getDimensionPixelSize(
                                R.dimen.nx_dialog_child_margin_theme2))
            }
            //有title时为scrollView增加底部内边距
            if (!TextUtils.isEmpty(mTitle)) {
                // setPadding replaces all four sides, so any existing left, top or right padding
                // of the scroll view is cleared.
                scrollView.setPadding(0, 0, 0, margin)
            }

        }
    }

    fun setupTitleImg() {
        // The lateinit view fields are first assigned here, so no other method may touch them
        // before this runs.
        parentPanel = mWindow.findViewById(R.id.parentPanel)
        mContainer = mWindow.findViewById(R.id.image_template)
        mTitleImg = mWindow.findViewById(R.id.top_img)
        mClose = mWindow.findViewById(R.id.iv_close)
        mNoHeaderClose = mWindow.findViewById(R.id.no_heard_close)
        mTitleContainer = mWindow.findViewById(R.id.fl_container_title)

        if (mHasHeader) {
            if (!imgOnly) {
                // The header image is stretched to fill its bounds only when it is not image-only;
                // image-only keeps its own scale type.
                mTitleImg.scaleType = ImageView.ScaleType.FIT_XY
                mTitleImg.maxHeight = Util.dpToPx(82.0f, mContext.resources)
            }
            //有标题栏，显示标题栏
            mContainer.visibility = View.VISIBLE
            mTitleImg.visibility = View.VISIBLE
            mClose.visibility = View.VISIBLE

            mNoHeaderClose.visibility = View.GONE
            mTitleImg.setImageResource(mImgTitleResource)

            //设置点击关闭事件
            mClose.setOnClickListener {
                mDialog.dismiss()
            }
        } else {
            //无标题栏，不显示标题栏
            mContainer.visibility = View.GONE
            mTitleImg.visibility = View.GONE
            mClose.visibility = View.GONE
            //重新适配标题text的高度
            val params : ViewGroup.LayoutParams
            // The cast assumes the title container sits in a LinearLayout; any other parent raises
            // ClassCastException.
            params = mTitleContainer.layoutParams
            val marginTop = mContext.resources.getDimensionPixelSize(R.dimen.NXM5)
            (params as LinearLayout.LayoutParams).setMargins(0, marginTop,0,0)
            // Assigning the params back makes the view lay out again with the new top margin.
            mTitleContainer.layoutParams=params
            //右上角关闭按钮点击关闭对话框
            mNoHeaderClose.setOnClickListener{
                mDialog.dismiss()
            }
        }
        // Runs after the header branch, so it hides mClose and shows the image even with a header,
        // while mContainer stays gone when there is no header.
        if (imgOnly) {
            mClose.visibility = View.GONE
            //显示图片
            mTitleImg.visibility = View.VISIBLE
            //设置图片标题的圆角弧度
            (mTitleImg as AutoImageView).setBottomLeftRadius(true)
            (mTitleImg as AutoImageView).setBottomRightRadius(true)
            (mTitleImg as AutoImageView).setTopLeftRadius(true)
            (mTitleImg as AutoImageView).setTopRightRadius(true)
            mTitleImg.setImageResource(mImgTitleResource)
            // A new button is created on every call, so each call adds another close button to the
            // window.
            val constraintButton = ImageView(mContext)
            parentPanel.clipChildren = true
            parentPanel.clipToPadding = true
            // Top and bottom padding go to zero while start and end are kept, so the image meets
            // the panel's top and bottom edges.
            parentPanel.setPaddingRelative(parentPanel.paddingStart, 0,
                    parentPanel.paddingEnd, 0)
            constraintButton.setImageDrawable(NearDrawableUtil.getCompatDrawable(mContext, R.drawable.nx_close_only_image_icon))
            val constraintParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            constraintButton.setOnClickListener {
                mDialog.dismiss()
            }
            constraintParams.gravity = Gravity.CENTER_HORIZONTAL
            // Posting defers the margin until after layout, when measuredHeight is known; with a
            // null handler the button is never added. Example: 50dp at density 3 is 150px, plus a
            // 400px container gives a 550px top margin.
            mHandler?.post {
                // On API 21 and below the image's height is used; above that, the container's
                // height.
                if (Build.VERSION.SDK_INT <= 21) {
                    constraintParams.topMargin = Util.dpToPx(50.0f, mContext.resources) + mTitleImg.measuredHeight
                } else {
                    constraintParams.topMargin = Util.dpToPx(50.0f, mContext.resources) + mContainer.measuredHeight
                }
                mWindow.addContentView(constraintButton, constraintParams)
            }
        }
    }

    /**
     * Defaults are resource 0 and both flags false, and apply copies all three onto the
     * controller.
     */
    class AppendParams {
        var mTitleResource = 0
        var mHasHeader = false
        var imgOnly = false

        fun apply(dialogController: ImageAlertController) {
            dialogController.setImgResource(mTitleResource)
            dialogController.setHasHeader(mHasHeader)
            dialogController.setImgOnly(imgOnly)
        }
    }
}
