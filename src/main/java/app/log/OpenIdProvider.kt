/*
 * Supplies the ouid, guid and duid values that HLogHelper forwards to logging.
 */
package app.log

interface OpenIdProvider {
    val ouid: String?
    val guid: String?
    fun getDuid(): String?
}
