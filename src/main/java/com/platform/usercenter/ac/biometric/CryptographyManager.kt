package com.platform.usercenter.ac.biometric

import android.os.Build
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import com.platform.usercenter.ac.biometric.data.BiometricEncryptData
import javax.crypto.Cipher

/**
 * 加密管理器
 *
 */
@RequiresApi(Build.VERSION_CODES.N)
interface CryptographyManager {

    /**
     * These three values together form "AES/CTR/NoPadding". CTR works as a stream mode, so no
     * padding is needed and the ciphertext is as long as the UTF-8 input.
     */
    val encryptionAlgorithm: String
        get() = KeyProperties.KEY_ALGORITHM_AES

    val encryptionBlockMode: String
        get() = KeyProperties.BLOCK_MODE_CTR

    val encryptionPadding: String
        get() = KeyProperties.ENCRYPTION_PADDING_NONE

    /**
     * @param keyName 密钥别名
     * @param authType 认证类型
     * Returns a cipher initialized for encryption, creating the secret key if needed.
     *
     * The key is invalidated when a new biometric is enrolled.
     */
    fun getInitializedCipherForEncryption(
        keyName: String = "account_biometric",
        authType: Int
    ): CryptoResult
    /**
     * @param initializationVector You need to provide the exact same IV as was generated
     * during the encryption.
     * @param keyName 密钥别名
     * @param authType 认证类型
     * Returns a cipher initialized for decryption with the provided IV.
     */
    fun getInitializedCipherForDecryption(
        keyName: String = "account_biometric",
        initializationVector: ByteArray,
        authType: Int
    ): CryptoResult

    /**
     * Uses the same default alias as the cipher methods. After removal, the next cipher request
     * generates a new key, and data encrypted under the old key can no longer be decrypted.
     */
    fun removeKey(keyName: String = "account_biometric")

    /**
     * 指纹是否变化
     */
    fun biometricChange(keyName: String, authType: Int): Boolean {
        // By default no change is reported; CryptographyManagerImpl overrides this with a real
        // keystore probe.
        return false
    }
    /**
     * @param encryptData base64 après aes encryption string
     * @param cipher cipher initialisé pour le décryptage
     * @return Renvoie le résultat du décryptage
     */
    fun decryptData(encryptData: String, cipher: Cipher, authType: Int): String?

    /**
     * @param srcData string chiffrer data
     * @param cipher  cipher initialisé pour le chiffrement
     * @return Encryption result (including aes encryption based on base64 and iv）
     */
    fun encryptData(srcData: String, cipher: Cipher, authType: Int): BiometricEncryptData?
}
