package com.platform.usercenter.ac.biometric

/**
 * 指纹变化
 *
 */
data class BiometricChange(val errString: String) : CryptoResult()
