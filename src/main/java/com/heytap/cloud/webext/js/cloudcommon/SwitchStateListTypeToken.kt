/*
 * Carries the List<SwitchStateItem> type past erasure so that switch_status parses into typed
 * items.
 */
package com.heytap.cloud.webext.js.cloudcommon

import com.cloud.base.commonsdk.protocol.SwitchStateItem
import com.google.gson.reflect.TypeToken

class SwitchStateListTypeToken : TypeToken<List<SwitchStateItem>>() {}
