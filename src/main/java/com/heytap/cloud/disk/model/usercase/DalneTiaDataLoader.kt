/*
 * Base for feed loaders: subclasses must supply loadFromNet, while the database load defaults to
 * an empty success and both cancels do nothing.
 */
package com.heytap.cloud.disk.model.usercase

import com.heytap.cloud.disk.model.FeedState
import com.heytap.cloud.disk.model.bean.DalneTiaPageInfo

abstract class DalneTiaDataLoader {
    open fun loadFromDb(pageInfo: DalneTiaPageInfo): FeedState {
        return FeedState.Success(emptyList())
    }

    open fun cancel(dirId: String) {}
    open fun cancelAll() {}
    abstract fun loadFromNet(pageInfo: DalneTiaPageInfo): FeedState
}
