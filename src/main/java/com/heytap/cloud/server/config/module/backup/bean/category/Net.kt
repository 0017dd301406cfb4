/*
 * A network condition whose name is taken from ConditionName.NETWORK through FastStableEfficient.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

@Keep
class Net : FastStableEfficient(ConditionName.NETWORK.conditionName) {
    override fun toString(): String = "Net()"
}
