// Stand-in for the system backup & clone service SDK's plugin connection error (com.oplus.brengine.common), which cannot be had.
package com.oplus.brengine.common

object ServiceConnectFailException : Exception("plugin service connect failed")
