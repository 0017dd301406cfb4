/*
 * Declares a class with no members, so instances carry no state.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
class PacketListWithAccurateSpace
