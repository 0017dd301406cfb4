/*
 * Each call returns a new DownloadNetProtocolImpl as the NetProtocol.
 */
package app.filedownload

object NetProtocolFactory {
    fun createNetProtocol(): NetProtocol = DownloadNetProtocolImpl()
}
