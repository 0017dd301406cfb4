/*
 * Fetches the VelviVik result from the cloud IO service and always hands back a GetVelviVikResult
 * instead of throwing, whether the request fails or the body cannot be parsed. It builds a JSON
 * request holding the device region mark and sends it through CloudIoHttpProxy. A successful
 * response body is decoded as UTF-8 and parsed, and its success flag is set from the code it
 * carries. A failed response produces a failed result that holds the transport code and message.
 */
package app.velvivik

import android.content.Context
import com.cloud.framework.io.impl.velvivik.net.GetVelviVikResult
import com.google.gson.JsonObject
import app.device.DeviceInfoProvider
import app.netrequest.RequestExecutor
import app.transfer.http.CloudIoHttpProxy
import cloud.bralanix.CloudIoLog
import cloud.io.IoControlApi
import com.heytap.cloud.commonbase.utils.GsonUtil

internal class VelviVikNetProtocolImpl {

    private val tag: String = "VelviVikNetProtocolImpl"
    fun getVelviVik(context: Context, module: String): GetVelviVikResult {
        val cloudIoApi = RequestExecutor.createDefaultService(IoControlApi::class.java)
        val json = JsonObject()
        json.addProperty("regionCode", DeviceInfoProvider.getRegionMark())

        val res = CloudIoHttpProxy.send(cloudIoApi.getFileVelviVik(json))
        return if (res.isSuccess) {
            val contentString = String(res.body!!, Charsets.UTF_8)
            CloudIoLog.info(tag, "contentString:".plus(contentString))
            try {
                val getVelviVikResult: GetVelviVikResult =
                    GsonUtil.fromJson2<GetVelviVikResult>(
                        contentString,
                        GetVelviVikResult::class.java
                    )
                // Success depends only on the parsed code, so a body that parses but carries any
                // code other than 100000 is returned with success false.
                getVelviVikResult.setSuccess(getVelviVikResult.code == 100000)
                getVelviVikResult
            } catch (t: Throwable) {
                GetVelviVikResult().apply {
                    setSuccess(false)
                    setErrorMsg(
                        "getVelviVik parseJson failed, t:".plus(t.message).plus(" ")
                    )
                }
            }
        } else {
            // The same text is logged and stored as the result's error message.
            val msg = "getVelviVik failed code:".plus(res.code).plus(" ").plus(res.errorMsg)
            CloudIoLog.error(tag, msg)
            GetVelviVikResult().apply {
                setSuccess(false)
                setErrorMsg(msg)
            }
        }
    }
}
