/*
 * Loads an image from a URL into a Bitmap with Glide and passes the result to one of two caller
 * lambdas, one for success and one for failure.
 */
package com.oplus.pay.opensdk.galvoza.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

object BitmapLoader {

    fun loadBitmap(
        context: Context,
        url: String,
        onResourceReady: (Bitmap) -> Unit,
        onLoadFailed: () -> Unit
    ) {
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(BitmapTarget(onResourceReady, onLoadFailed))
    }

    /**
     * Connects Glide's target callbacks to the two lambdas; a new target is created for each
     * request, and it has no view, so nothing is drawn.
     */
    private class BitmapTarget(
        private val onReady: (Bitmap) -> Unit,
        private val onFailed: () -> Unit
    ) : CustomTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            onReady(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            onFailed()
        }

        /**
         * Left empty because this target keeps no reference to the bitmap it passed to onReady, so
         * there is nothing here to release.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }
}
