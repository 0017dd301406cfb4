/*
 * Builds an OkHttpClient whose setup depends on whether the user has agreed to the privacy
 * license. create always returns a client at once. Before agreement, that client carries
 * CheckLicenseInterceptor, and create also registers a license listener that builds a fully set-up
 * client on agreement and passes it to reCreateAfterAgreeLicense. Both cases go through
 * builderHttpClient, which applies either the shared call-chain setup or the license interceptor
 * and then lets the creator add its own settings.
 */
package com.cloud.base.commonsdk.protocol

import app.support.AppContextHolder
import com.cloud.base.commonsdk.protocol.CheckLicenseInterceptor
import com.heytap.cloud.privacyapi.LicenseController
import com.heytap.cloud.privacyapi.PrivacyApi
import logging.Logger
import okhttp3.OkHttpClient

object CommonHttpClientFactory {

    interface IHttpClientCreator {

        /**
         * 初始化 builder
         *
         * @param agreeLicenseDialog 是否经过了用户授权
         */
        fun initBuilder(builder: OkHttpClient.Builder, agreeLicenseDialog: Boolean)

        /**
         * 在用户授权同意使用后，重新构建一次client
         */
        fun reCreateAfterAgreeLicense(client: OkHttpClient)
    }

    /**
     * 授权监听的优先级
     */
    private const val PRIORITY_HTTPCLIENT_HELPER = 1000

    /**
     * TAG is used only to label log lines.
     */
    fun create(TAG: String, httpClientCreator: IHttpClientCreator): OkHttpClient {
        val agreeLicenseDialog = PrivacyApi.isAgreed()
        Logger.d(TAG, "HttpClientFactory agreeLicenseDialog:$agreeLicenseDialog")
        if (agreeLicenseDialog) {
            return builderHttpClient(TAG, true, httpClientCreator)
        }
        // The listener is registered before the restricted client is returned, so agreement at any
        // later time still produces the replacement client.
        LicenseController.getInstance().requestAgree(object :
            LicenseController.AgreeLicenseListener() {
            override fun agree() {
                Logger.d(TAG, "HttpClientFactory agree")
                httpClientCreator.reCreateAfterAgreeLicense(
                    builderHttpClient(
                        TAG,
                        true,
                        httpClientCreator
                    )
                )
                // The listener removes itself after agreement, so this creator is rebuilt only
                // once.
                LicenseController.getInstance().removeAgreeListener(this)
            }

            override fun priority(): Int {
                return PRIORITY_HTTPCLIENT_HELPER
            }

        })

        return builderHttpClient(TAG, false, httpClientCreator)

    }

    internal fun builderHttpClient(
        tag: String,
        agreeLicenseDialog: Boolean,
        creator: IHttpClientCreator
    ): OkHttpClient {
        Logger.d(tag, "builderHttpClient agreeLicenseDialog:$agreeLicenseDialog")
        val currentTimeMillis = System.currentTimeMillis()
        val builder = OkHttpClient.Builder()
        if (agreeLicenseDialog) {
            // After agreement the builder gets the shared call-chain setup; before it, only the
            // license-check interceptor is added.
            CloudCallChainManager.getInstance().initClientBuilder(builder, AppContextHolder.get())
        } else {
            builder.addInterceptor(CheckLicenseInterceptor())
        }
        // The creator runs last, so any interceptors it adds come after the ones added above.
        creator.initBuilder(builder, agreeLicenseDialog)
        val client = builder.build()
        Logger.i(tag,"builderHttpClient cost:${System.currentTimeMillis() - currentTimeMillis}")
        return client
    }
}
