/*
 * Holds an optional start and end bound as nullable floats.
 */
package com.cloud.framework.limit.impl

import androidx.annotation.Keep

@Keep
class OsRange(var start:Float? = null, var end:Float? = null)
