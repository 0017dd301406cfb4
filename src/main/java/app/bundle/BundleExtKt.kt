/*
 * Bundle getters that catch any Throwable thrown while reading a key. The number getters then
 * return the given default, which is 0 unless set, and the array and string getters return null.
 */
package app.bundle

import android.os.Bundle

/**
 * A missing key also gives defaultValue, through Bundle.getInt's own default argument.
 */
fun Bundle.getIntOrDefault(key: String?, defaultValue: Int = 0): Int = try {
    this.getInt(key, defaultValue)
} catch (e : Throwable) {
    defaultValue
}

fun Bundle.getLongArrayOrNull(key : String?) : LongArray?  {
    return try {
        this.getLongArray(key)
    }catch (e:Throwable){
        null
    }
}

fun Bundle.getLongOrDefault(key: String?, defaultValue: Long = 0): Long = try {
    this.getLong(key, defaultValue)
} catch (e : Throwable) {
    defaultValue
}

fun Bundle.getStringArrayListOrNull(key : String?) : ArrayList<String>?  {
    return try {
        this.getStringArrayList(key)
    }catch (e:Throwable){
        null
    }
}

fun Bundle.getStringOrNull(key : String?) : String?  {
    return try {
         this.getString(key)
    }catch (e:Throwable){
        null
    }
}
