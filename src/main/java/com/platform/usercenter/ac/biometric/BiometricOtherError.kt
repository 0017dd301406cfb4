package com.platform.usercenter.ac.biometric

/**
 * 指纹其它错误
 *
 */
data class BiometricOtherError(val errString: String) : CryptoResult()
