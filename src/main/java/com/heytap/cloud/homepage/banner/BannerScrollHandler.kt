/*
 * Drives banner auto-scrolling on the main looper: each message with what 100 advances the view
 * and reschedules itself after the view's current interval.
 */
package com.heytap.cloud.homepage.banner

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class BannerScrollHandler(view: HomeBannerView) : Handler(Looper.getMainLooper()) {
    /**
     * Held weakly so pending messages do not keep the view alive; once it is collected,
     * handleMessage returns without rescheduling, which ends the loop.
     */
    private val mViewRef: WeakReference<HomeBannerView> = WeakReference<HomeBannerView>(view)

    override fun handleMessage(msg: Message) {
        val view = mViewRef.get() ?: return
        if (msg.what == 100) {
            view.scrollToNext()
            sendEmptyMessageDelayed(100, view.getScrollInterval())
        }
    }
}
