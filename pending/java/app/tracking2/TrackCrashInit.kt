/*
 * Hooks crash handling into the tracking library. CrashRecorder turns a captured TrackEntity into
 * a "$app_crash" preset event, TrackPackageFilter accepts only throwables whose text names the
 * library's own package, and DefaultCrashFilter accepts every throwable. init registers these,
 * passing the default filter on only when the api's r() reports nothing.
 */
package app.tracking2

import track.store.TrackEntity
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.b_2
import com.oplus.nearx.track.f_2
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.TrackParseUtil
import com.oplus.nearx.track.internal.utils.s_2
import org.json.JSONObject
import track.payload.EventPayload

object TrackCrashInit {
  fun init() {
       com.oplus.nearx.track.a_2.b(CrashRecorder())

    val api = TrackApi.r.k()
    // If k() returns null, no default filter is set.
    if (api != null && api.r() == null) {
        api.E(DefaultCrashFilter())
    }

    f_2.a(GlobalConfigHelper.a.c(), 30388).c(TrackPackageFilter())
  }

  /**
   * 异常兜底拦截器，只拦截栈信息中包含 com.oplus.nearx.track 的异常
   *
   */
  class TrackPackageFilter : b_2 {
    override fun filter(t: Thread, e: Throwable): Boolean {
      return s_2.f(e).contains("com.oplus.nearx.track")
    }

    override fun getKvProperties(): EventPayload? = null

    override fun getModuleVersion(): String = "3.4.32.0"

  }

  /**
   * 拦截异常，记录为 $app_crash 事件
   */
  class CrashRecorder : com.oplus.nearx.track.a_2() {
    override fun a(t: TrackEntity): Boolean {
      TrackApi.r.j(t.moduleId)
          .K("\$preset_event", "\$app_crash", JSONObject().run {
            TrackParseUtil.a.e(t, this@run)
            this@run
          })

      s_2.e().b("TrackCrash", "recordException----->${t.exception}")
      return true
    }

  }

  /**
   * 默认异常拦截器，拦截所有异常
   *
   */
  class DefaultCrashFilter : b_2 {

    override fun filter(t: Thread, e: Throwable): Boolean {
      return true
    }

    override fun getModuleVersion(): String {
      return PhoneMsgUtil.a.y().toString()
    }

    override fun getKvProperties(): EventPayload? = null

  }
}
