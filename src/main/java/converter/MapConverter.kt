package converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Stores an atlas's media counts (type to count) as JSON text. */
class MapConverter {
    @TypeConverter
    fun fromMap(map: Map<Int, Int>?): String? = map?.let { Gson().toJson(it) }

    @TypeConverter
    fun toMap(text: String?): Map<Int, Int>? =
        text?.let { Gson().fromJson<Map<Int, Int>>(it, object : TypeToken<Map<Int, Int>>() {}.type) }
}
