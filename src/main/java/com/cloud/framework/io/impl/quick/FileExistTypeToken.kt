/*
 * Captures FileExistRPboby's full type so Gson can deserialize its generic data.
 */
package com.cloud.framework.io.impl.quick

import com.google.gson.reflect.TypeToken

class FileExistTypeToken : TypeToken<FileExistRPboby>()
