package app.proxy

/**
 * Paths of the documents that the phones of the partner brand (ActivityManagerProxy.isEnabled)
 * show in place of the app's own.
 */
object ContextInfoProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: ContextInfoProxy = this

    fun getPrivacyPath(): String = "/clouddoc/privacystatement.html"

    fun getUserAgreementPath(): String = "/clouddoc/useragreement.html"
}
