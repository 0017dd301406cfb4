/*
 * Value kinds that, together with a key name, make up each cache key in the remote KV proxy.
 */
package com.heytap.cloud.storage.kv.impl.remote.cache;

enum CacheType {
    BOOLEAN,
    INT,
    LONG,
    STRING,
    FLOAT,
    STRING_SET
}
