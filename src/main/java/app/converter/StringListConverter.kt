/*
 * Room type converters that store a List<String> column as Gson JSON text and read it back. A null
 * list and a null column map to each other; for example, listOf("a", "b") is stored as ["a","b"].
 */
package app.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class StringListConverter {
    @TypeConverter
    fun toJson3(list: List<String>?): String? {
        if (list == null) {
            return null
        }
        val gson = Gson()
        return gson.toJson(list)
    }

    @TypeConverter
    fun fromJson3(jsonString: String?): List<String>? {
        if (jsonString == null) {
            return null
        }
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic List element type, which a plain
        // class literal would lose at runtime.
        val type: Type = object : TypeToken<List<String?>?>() {}.type
        return gson.fromJson<List<String>>(jsonString, type)
    }
}
