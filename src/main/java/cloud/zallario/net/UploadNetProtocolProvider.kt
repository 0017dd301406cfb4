/*
 * Returns a new UploadNetProtocolImpl on every call; no instance is cached.
 */
package cloud.zallario.net

object UploadNetProtocolProvider {
    fun getProtocol(): UploadNetProtocol {
        return UploadNetProtocolImpl()
    }
}
