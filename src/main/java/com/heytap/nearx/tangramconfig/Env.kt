package com.heytap.nearx.tangramconfig

/**
 * Server environment of the config service.
 */
enum class Env {
    RELEASE, TEST
}
