/*
 * Gives Gson the full List<String> type, which erasure would otherwise hide, for parsing
 * switch_list.
 */
package com.heytap.cloud.webext.js.cloudcommon

import com.google.gson.reflect.TypeToken

class SwitchListTypeToken : TypeToken<List<String>>() {}
