/*
 * Implements ICipher as a digital envelope. Each encrypt call makes a new AES-256 session key and
 * a 16-byte IV, encrypts the body with AES/CTR, and encrypts both the key and the IV with RSA/OAEP
 * under the public key from get2048PublicKey. It then joins the three Base64 parts with dots. The
 * key and IV are kept per thread in SESSION, so decrypt works only on the thread whose most recent
 * encrypt it answers. needCipher picks requests by header, and updatePublicKey checks a new key
 * before storing it through set2048PublicKey.
 */
package com.cloud.base.commonsdk.protocol.cipher

import android.content.Context
import android.util.Base64
import app.support.AppContextHolder
import logging.Logger
import okhttp3.Request
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CipherV3(
    var get2048PublicKey: (defaultValue:String) -> String,
    var set2048PublicKey: (key:String) -> Unit
) : ICipher {

    companion object {
        val TAG = "CipherV3"
        // CIPHER_HEADER 密码版本
        val CIPHER_HEADER = "OCLOUD-DIGITAL-ENVELOPE"
        val CIPHER_TYPE_V4 = "V4"
        val CIPHER_TYPE_NONE = "-1"

        val IV_OFFSET = "9006226459125874" // length is 16
        val ALGORITHM_KEY = "RSA"
        val TRANSFORMATION_Key = "RSA/NONE/OAEPPadding"
        val ALGORITHM_CONTENT = "AES"
        val TRANSFORMATION_CONTENT = "AES/CTR/NoPadding"
        // A new key and IV for each message, both sent in it; its answer comes back under them on
        // the thread that sent it
        private val SESSION = ThreadLocal<Pair<ByteArray?, ByteArray>>()
        /**
         * Null on a thread that has never called encrypt.
         */
        val SESSION_KEY get() = SESSION.get()?.first
        /**
         * Throws NullPointerException when this thread has no session.
         */
        val IV get() = SESSION.get()!!.second
        val PUBLICKEY_1024_HEX =
            "30819F300D06092A864886F70D010101050003818D0030818902818100E6EF9A013DEDE6AFF11B574D4553537ED6D7E366AD5FAC75C670C01221394DB587AEB71F3B901F60D2CB3466061A031BF61CFEA0104F199E41DE3DF9EB9B565331011B2B5409DECD5CF158BB98ECC78BA79DB390469D7ED6B0D647E0AFD545D6392C48AB47188B0CEA1EB5390C813B1F09758F43C0B37E00E4C881079F44BACB0203010001"

        /**
         * Decrypts with this thread's session key and IV; AES/CTR uses no padding, so the output
         * has the same length as the input. Any failure is rethrown as RuntimeException.
         */
        private fun decryptContent(data: ByteArray): ByteArray? {
            try {
                val keySpec = SecretKeySpec(SESSION_KEY, ALGORITHM_CONTENT)
                val ivSpec = IvParameterSpec(IV)
                val cipher = Cipher.getInstance(TRANSFORMATION_CONTENT)
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)

                return cipher.doFinal(data)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

        }

        private fun encryptContent(data: ByteArray, sessionKey: ByteArray?, iv: ByteArray): ByteArray? {
            try {
                val keySpec = SecretKeySpec(sessionKey, ALGORITHM_CONTENT)
                val cipher = Cipher.getInstance(TRANSFORMATION_CONTENT)
                val ivSpec = IvParameterSpec(iv)
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
                return cipher.doFinal(data)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

        }

        /**
         * Parses the hex string into X.509-encoded key bytes, builds the RSA public key from them
         * and encrypts data with OAEP padding.
         */
        private fun encryptKey(data: ByteArray, publicKeyHex: String): ByteArray {
            try {
                val keyBytes = hexToBin(publicKeyHex)
                val keySpec = X509EncodedKeySpec(keyBytes)
                val key = KeyFactory.getInstance(ALGORITHM_KEY).generatePublic(keySpec) as PublicKey
                val cipher = Cipher.getInstance(TRANSFORMATION_Key)
                cipher.init(Cipher.ENCRYPT_MODE, key)
                return cipher.doFinal(data)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

        }

        /**
         * encrypt passes 256, which gives a 32-byte key.
         */
        private fun genAesSessionKey(keySize: Int): ByteArray? {
            try {
                val generator = KeyGenerator.getInstance(ALGORITHM_CONTENT)
                generator.init(keySize)
                return generator.generateKey().encoded
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

        }

        private fun genIv(): ByteArray {
            // Appends IV_OFFSET to the current time in milliseconds and keeps the first 16
            // characters; a 13-digit time keeps 3 characters of the offset.
            return (System.currentTimeMillis().toString() + IV_OFFSET).substring(0, 16).toByteArray(Charset.defaultCharset())
        }

        /**
         * Returns null for an empty string. "0A1F" gives the bytes 0x0A and 0x1F, and for an odd
         * length such as "ABC" the last character is dropped.
         */
        private fun hexToBin(s: String): ByteArray? {
            if (s.length < 1) return null
            val ret = ByteArray(s.length / 2)
            for (i in 0 until s.length / 2) {
                val i1 = s.substring(i * 2, i * 2 + 1).toInt(16)
                val i2 = s.substring(i * 2 + 1, i * 2 + 2).toInt(16)
                ret[i] = (i1 * 16 + i2).toByte()
            }
            return ret
        }

        fun binToHex(buf: ByteArray): String {
            val sb = StringBuilder()
            for (b in buf) {
                // Masking with 0xFF makes negative bytes positive, so -1 gives "ff" rather than a
                // sign-extended value. Single digits are then left-padded, so 0x0A becomes "0A".
                var hex = Integer.toHexString(b.toInt() and 0xFF)
                if (hex.length == 1) {
                    hex = "0$hex"
                }
                sb.append(hex.uppercase())
            }
            return sb.toString()
        }

    }

    val TAG = "CipherV3"

    val mContext: Context = AppContextHolder.get()

    /**
     * Returns an empty string when this thread has no session key or when encryption fails.
     */
    private fun getEncryptAesKey(): String {
        try {
            val sessionKey = SESSION_KEY
            if (sessionKey != null) {
                // PUBLICKEY_1024_HEX is passed as the default that get2048PublicKey returns when
                // no key has been stored.
                val encryptAesKey = encryptKey(sessionKey, get2048PublicKey.invoke(PUBLICKEY_1024_HEX))
                return Base64.encodeToString(encryptAesKey, Base64.DEFAULT)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "getEncryptAesKey e =$e")
        }

        return ""
    }

    private fun getEncryptContent(content: String): String {
        try {
            val bytes = content.toByteArray(charset("UTF-8"))
            val encryptContent = encryptContent(bytes, SESSION_KEY, IV)
            // Base64.DEFAULT inserts line breaks, so the encoded part can contain newlines.
            return Base64.encodeToString(encryptContent, Base64.DEFAULT)
        } catch (e: Exception) {
            Logger.e(TAG, "getEncryptContent  e=$e")
            return ""
        }

    }

    private fun getEncryptIV(): String {
        try {
            val encryptIV = encryptKey(IV, get2048PublicKey.invoke(PUBLICKEY_1024_HEX))
            return Base64.encodeToString(encryptIV, Base64.DEFAULT)

        } catch (e: Exception) {
            Logger.e(TAG, "getEncryptIV e:$e")
        }

        return ""
    }

    override fun needCipher(request: Request): Boolean {
        // An absent header gives null, which compares as false; the match is exact and
        // case-sensitive.
        return request.header(CIPHER_HEADER).equals(CIPHER_TYPE_V4)
    }

    override fun updatePublicKey(key: ByteArray) {
        val pubKey = binToHex(key)
        // binToHex returns an empty string only for an empty array. The key is stored only if it
        // also parses as an X.509 RSA public key.
        if (pubKey!=null && pubKey.isNotEmpty() && isRsaPublicKey(key)) {

            Logger.w(TAG, "updatePublicKey= sucess")
            set2048PublicKey.invoke(pubKey)
        } else {
            Logger.w(TAG, "updatePublicKey= false")
        }
    }

    private fun isRsaPublicKey(key: ByteArray): Boolean {
        return try {
            KeyFactory.getInstance(ALGORITHM_KEY).generatePublic(X509EncodedKeySpec(key))
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun decrypt(value: String): String? {
        val bytes = Base64.decode(value, Base64.DEFAULT)
        val decryptResponseBody = decryptContent(bytes)
        // Decodes the bytes with the platform default charset, while encrypt encodes the body as
        // UTF-8.
        return if (decryptResponseBody != null) String(decryptResponseBody) else ""
    }

    override fun encrypt(value: String): String? {
        // Each call replaces this thread's session, so the reply to an earlier message can no
        // longer be decrypted on this thread.
        SESSION.set(Pair(genAesSessionKey(256), genIv()))
        // The result has the form "key.iv.content"; any part that fails to encrypt becomes empty,
        // leaving its dots in place.
        return getEncryptAesKey() + "." + getEncryptIV() + "." + getEncryptContent(value)
    }

}
