/*
 * Two encryption modes for metadata, NONE or V3.
 */
package com.cloud.framework.metadata.api.data

enum class EncryptType {
    NONE,
    V3;
}
