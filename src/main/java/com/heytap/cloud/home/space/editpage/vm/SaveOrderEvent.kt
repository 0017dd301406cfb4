/*
 * Stages of a save: in progress, no network, failed, or done.
 */
package com.heytap.cloud.home.space.editpage.vm

sealed class SaveOrderEvent{
    object Saving : SaveOrderEvent()
    object SaveNoNetwork : SaveOrderEvent()
    object SaveError : SaveOrderEvent()
    object Saved : SaveOrderEvent()
}
