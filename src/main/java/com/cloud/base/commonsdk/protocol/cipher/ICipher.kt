/*
 * Contract for choosing which requests get encrypted, replacing the public key, and encrypting or
 * decrypting strings.
 */
package com.cloud.base.commonsdk.protocol.cipher

import okhttp3.Request

interface ICipher {

    /**
     * 判断request是否需要加密请求
     */
    fun needCipher(request: Request): Boolean

    /**
     * 更新公钥
     */
    fun updatePublicKey(key: ByteArray)

    /**
     * 解密
     */
    fun decrypt(value:String):String?

    /**
     * 加密
     */
    fun encrypt(value:String):String?
}
