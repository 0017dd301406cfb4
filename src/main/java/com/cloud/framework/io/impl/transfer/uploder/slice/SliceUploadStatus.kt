/*
 * Names four slice upload states, each coded as a character '0' to '3'.
 */
package com.cloud.framework.io.impl.transfer.uploder.slice

enum class SliceUploadStatus(val status: Char) {
    INIT('0'),
    RUNNING('1'),
    FAIL('2'),
    SUCCESS('3');
}
