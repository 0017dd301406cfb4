package com.platform.usercenter.ac.biometric

import javax.crypto.Cipher

/**
 * 指纹验证成功，获取到到加密解密的cipher
 *
 */
data class BiometricSuccess(val cipher: Cipher) : CryptoResult()
