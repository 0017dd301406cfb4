package com.oplus.pay.opensdk.web.util

object XorStringCodec {

    // XORs every UTF-8 byte of the content with the low byte of the key
    @JvmStatic
    fun xorWithKey(content: String, key: Int = 8): String {
        // Only key's low byte counts, so 264 acts as 8. XORed bytes that are not valid UTF-8 are
        // replaced when decoded, so a second pass may not restore them.
        val keyByte = key.toByte()
        val bytes = content.toByteArray()
        bytes.indices.forEach { index ->
            bytes[index] = (bytes[index].toInt() xor keyByte.toInt()).toByte()
        }
        return String(bytes)
    }

    @JvmStatic
    fun xorWithDefaultKey(content: String): String = xorWithKey(content)

}
