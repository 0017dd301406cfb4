/*
 * Sets up event tracking: init configures TrackApi for a region, then builds an AutoTraceNew whose
 * uploads run on the network IO executor and pass through the caller's interceptor plus a
 * timestamp interceptor. upload forwards maps to that instance. The two report methods call
 * TrackApi under the same type 20151 and differ only in their second code string.
 */
package trace.analytics

import android.app.Application
import android.content.Context
import com.oplus.nearx.track.TrackApi
import com.platform.usercenter.trace.rumtime.AutoTraceNew
import com.platform.usercenter.trace.rumtime.ITraceInterceptor
import com.platform.usercenter.trace.rumtime.IUploadFactory
import executor.TaskExecutors

object TraceReporter {

    /**
     * Written at the end of init and read by upload, possibly on other threads; it stays null
     * until init finishes.
     */
    @Volatile
    private var autoTrace: AutoTraceNew? = null

    class TimestampInterceptor : ITraceInterceptor {
        override fun intercept(rawMap: Map<String, String>): Map<String, String> {
                // Map plus keeps the right-hand value on a key clash, so any incoming eventTime is
                // replaced by the current epoch milliseconds.
                return rawMap + mapOf("eventTime" to System.currentTimeMillis().toString())
        }
    }

    fun createAutoTrace(
        uploadFactory: IUploadFactory,
        interceptor: ITraceInterceptor,
    ): AutoTraceNew {
        return AutoTraceNew.Builder(uploadFactory)
            .addTraceInterceptor(interceptor)
            .addTraceInterceptor(TimestampInterceptor())
            .uploadExecutor(TaskExecutors.getInstance().networkIO)
            .create()
    }

    fun init(
        context: Context?,
        region: String,
        uploadFactory: IUploadFactory,
        interceptor: ITraceInterceptor,
    ) {
        val baseConfig = TrackApi.c_2.a_2(region)
            .c(false)
            .a()
        val trackApi = TrackApi.r
        trackApi.n(context?.applicationContext as Application, baseConfig)
        val groupConfig = TrackApi.b_2.a_2(
            "APP_ID_PLACEHOLDER",
            "APP_SECRET_PLACEHOLDER"
        ).a()
        val eventType: Long = 20151

        trackApi.j(eventType).C(groupConfig)
        // Assigned last, so upload stays a no-op if any earlier TrackApi step throws.
        autoTrace = createAutoTrace(uploadFactory, interceptor)
    }

    fun reportPayEvent(eventId: String, detailMap: Map<String, String>) {
        val eventType: Long = 20151
        TrackApi.r.j(eventType)
            .J("2015101", eventId, detailMap)
    }

    fun reportGalvoZaEvent(eventId: String, detailMap: Map<String, String>) {
        val eventType: Long = 20151
        TrackApi.r.j(eventType)
            .J("2015103", eventId, detailMap)
    }

    fun upload(map: Map<String, String>) {
        // Before init, or after a failed init, autoTrace is null and the map is dropped without
        // notice.
        autoTrace?.upload(map)
    }
}
