package com.platform.usercenter.ac.biometric.data

/**
 * Data encrypted under a biometric-bound key: the Base64 cipher text and the IV needed to decrypt it.
 */
data class BiometricEncryptData(val value: String, val iv: ByteArray) {
    override fun equals(other: Any?): Boolean =
        other is BiometricEncryptData && value == other.value && iv.contentEquals(other.iv)

    override fun hashCode(): Int = 31 * value.hashCode() + iv.contentHashCode()
}
