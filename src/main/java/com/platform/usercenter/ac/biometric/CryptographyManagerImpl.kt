/*
 * Manages AES keys in the Android keystore that require user authentication and become invalid
 * when a new biometric is enrolled, and hands out ciphers initialized with them. A caller first
 * asks getInitializedCipherForEncryption or getInitializedCipherForDecryption for a cipher; each
 * fetches or creates the key under keyName and wraps the outcome in a CryptoResult. After the user
 * authenticates, the same cipher goes to encryptData or decryptData. Keystore errors meaning the
 * key is no longer usable become BiometricChange, and any other error becomes BiometricOtherError.
 */
package com.platform.usercenter.ac.biometric

import android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_STRONG
import android.hardware.biometrics.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.security.keystore.KeyProperties.AUTH_BIOMETRIC_STRONG
import android.security.keystore.KeyProperties.AUTH_DEVICE_CREDENTIAL
import android.util.Base64
import androidx.annotation.RequiresApi
import com.platform.usercenter.ac.biometric.data.BiometricEncryptData
import com.platform.usercenter.tools.log.UCLogUtil
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.security.UnrecoverableKeyException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * 加密管理器
 * CTR算法和NoPadding模式来加密数据
 */
@RequiresApi(Build.VERSION_CODES.N)
internal class CryptographyManagerImpl : CryptographyManager {
    private val androidKeystore = "AndroidKeyStore"

    /**
     * Builds "AES/CTR/NoPadding" from the interface defaults, with a new instance on each call so
     * no cipher state is shared.
     */
    private fun getCipher(): Cipher {
        val transformation =
                "$encryptionAlgorithm/$encryptionBlockMode/$encryptionPadding"
        return Cipher.getInstance(transformation)
    }

    private fun getOrCreateSecretKey(keyName: String, authType: Int): SecretKey {
        // Before the keystore can be accessed, it must be loaded.
        val keyStore = KeyStore.getInstance(androidKeystore)
        // The Android keystore is opened by loading with null; no file or password is involved.
        keyStore.load(null)
        // If Secretkey was previously created for that keyName, then grab and return it.
        val key = keyStore.getKey(keyName, null)
        // An existing key is returned as it is, so authType only shapes a key when it is first
        // created; changing it later needs removeKey first.
        if(key != null) {
            return key as SecretKey
        }

        // if you reach here, then a new SecretKey must be generated for that keyName
        val paramsBuilder = KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_ENCRYPT or
                        KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(encryptionBlockMode)
                .setEncryptionPaddings(encryptionPadding)
                .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true)
        // setUserAuthenticationParameters exists only from Android R. A timeout of 0 means every
        // use of the key needs a fresh authentication. Any authType other than these two constants
        // leaves the parameters at their defaults.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            when (authType) {
                // Lets either a strong biometric or the screen lock credential unlock the key.
                DEVICE_CREDENTIAL -> paramsBuilder.setUserAuthenticationParameters(
                        0,
                        AUTH_BIOMETRIC_STRONG or AUTH_DEVICE_CREDENTIAL
                )
                BIOMETRIC_STRONG -> paramsBuilder.setUserAuthenticationParameters(
                        0,
                        AUTH_BIOMETRIC_STRONG
                )
            }
        }

        val keyGenParams = paramsBuilder.build()
        val keyGenerator = KeyGenerator.getInstance(
                encryptionAlgorithm, androidKeystore)
        keyGenerator.init(keyGenParams)

        return keyGenerator.generateKey()
    }

    /**
     * 指纹是否变化
     */
    override fun biometricChange(keyName: String, authType: Int): Boolean {
        // Only initializes the cipher, which surfaces invalidation without prompting the user. If
        // no key exists yet, this call creates one. Any other failure reports false.
        return try {
            getCipher().apply {
                init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey(keyName, authType))
            }
            false
        } catch (e: KeyPermanentlyInvalidatedException) {
            true
        } catch (e: UnrecoverableKeyException) {
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 删除加密key
     */
    private fun deleteSecretKey(keyName: String) {
        try {
            val keyStore = KeyStore.getInstance(androidKeystore)
            keyStore.load(null)
            keyStore.deleteEntry(keyName)
        } catch (e: Exception) {
        }
    }

    /**
     * 加密数据
     * @param srcData 待加密的字符串数据
     * @param cipher  已初始化的加密cipher
     * @return 返回加密结果 BiometricEncryptData 实体类
     */
    override fun encryptData(srcData: String, cipher: Cipher, authType: Int): BiometricEncryptData? {
        return try {
            // With CTR and no padding, the output has the same length as the UTF-8 input. For
            // example, "abc" gives 3 bytes, which Base64 turns into 4 characters.
            val encryptedData = cipher.doFinal(srcData.toByteArray(StandardCharsets.UTF_8))
            encryptedData?.let {
                // The IV was generated when the cipher entered encrypt mode and must be stored
                // next to value, because decryption needs the same IV.
                return BiometricEncryptData(
                        value = Base64.encodeToString(encryptedData, Base64.DEFAULT),
                        iv = cipher.iv
                )
            }
            return null
        } catch (e: Exception) {
            UCLogUtil.e("CryptographyManager", e)
            null
        }
    }

    /**
     * 解密数据
     * @param encryptData 待解密的元数据 
     * @param cipher  已初始化的解密cipher
     * @return 解密结果
     */
    override fun decryptData(
        encryptData: String,
        cipher: Cipher,
        authType: Int
    ): String? {
        return try {
            // Expects a cipher already in decrypt mode with the IV saved at encryption. Any
            // exception, including a bad Base64 string, returns null without logging.
            val plainText: ByteArray = cipher.doFinal(Base64.decode(encryptData, Base64.DEFAULT))
            String(plainText, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * @param keyName 秘钥别名
     * @param authType 认证类型
     */
    override fun getInitializedCipherForDecryption(
        keyName: String,
        initializationVector: ByteArray,
        authType: Int
    ): CryptoResult {
        return try {
            val cipher = getCipher()

            val secretKey = getOrCreateSecretKey(keyName, authType)
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKey,
                    IvParameterSpec(initializationVector)
            )
            BiometricSuccess(cipher)
        } catch (e: Exception) {
            // Both KeyPermanentlyInvalidatedException and UnrecoverableKeyException map to
            // BiometricChange; a null message becomes "error".
            when (e) {
                is KeyPermanentlyInvalidatedException -> BiometricChange(e.message ?: "error")
                is UnrecoverableKeyException -> BiometricChange(e.message ?: "error")
                else -> BiometricOtherError(e.message ?: "error")
            }
        }


    }

    /**
     * @param keyName 秘钥别名
     * @param authType 认证类型
     */
    override fun getInitializedCipherForEncryption(keyName: String, authType: Int): CryptoResult {
        return try {
            val cipher = getCipher()
            val secretKey = getOrCreateSecretKey(keyName, authType)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            BiometricSuccess(cipher)
        } catch (e: Exception) {
            when (e) {
                is KeyPermanentlyInvalidatedException -> BiometricChange(e.message ?: "error")
                is UnrecoverableKeyException -> BiometricChange(e.message ?: "error")
                else -> BiometricOtherError(e.message ?: "error")
            }
        }
    }

    /**
     * 删除秘钥
     */
    override fun removeKey(keyName: String) {
        // Deletion failures are swallowed, and the next cipher request creates a new key under the
        // same name.
        deleteSecretKey(keyName)
    }
}
