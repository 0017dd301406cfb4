/*
 * Flow of T whose collect returns at once, emitting no values.
 */
package com.heytap.cloud.storage.datastore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DataStoreFlowOne<T> : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
    }
}
