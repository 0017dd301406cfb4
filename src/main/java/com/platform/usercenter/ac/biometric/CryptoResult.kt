package com.platform.usercenter.ac.biometric

/**
 * 获取KeyStoreCipher结果
 *
 */
sealed class CryptoResult
