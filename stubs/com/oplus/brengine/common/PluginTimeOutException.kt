// Stand-in for the system backup & clone service SDK's plugin timeout error (com.oplus.brengine.common), which cannot be had.
package com.oplus.brengine.common

class PluginTimeOutException(message: String? = "plugin timeout") : Exception(message)
