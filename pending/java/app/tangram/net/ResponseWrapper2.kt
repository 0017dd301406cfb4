/*
 * Builds one IResponse at construction from the status, headers, body and length suppliers and
 * configs, passing the message through StringUtils.nonNullString; getResponse returns that same
 * instance.
 */
package app.tangram.net

import com.heytap.common.util.StringUtils
import com.heytap.nearx.tangramconfig.net.IResponse

class ResponseWrapper2(code: Int, message: String?, header: Map<String, String>,bodyFunction: () -> ByteArray,contentLengthFunction: () -> Long,configs: Map<String, Any>) {

    private val response = IResponse(code,let { StringUtils.nonNullString(message)} ,header,bodyFunction,contentLengthFunction,configs)

    fun getResponse(): IResponse{
        return response
    }
}
