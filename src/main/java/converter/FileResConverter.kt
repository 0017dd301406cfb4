/*
 * Room writes an AtlasFileRes column as Gson JSON and reads it back; null stays null both ways,
 * and each call makes its own Gson.
 */
package converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.heytap.cloud.storage.db.bean.AtlasFileRes

/** Stores an atlas's cover file as JSON text. */
class FileResConverter {
    @TypeConverter
    fun fromFileRes(file: AtlasFileRes?): String? = file?.let { Gson().toJson(it) }

    @TypeConverter
    fun toFileRes(text: String?): AtlasFileRes? = text?.let { Gson().fromJson(it, AtlasFileRes::class.java) }
}
