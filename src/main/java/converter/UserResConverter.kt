/*
 * Room writes an AtlasUserRes column as Gson JSON and reads it back; null stays null both ways,
 * and each call makes its own Gson.
 */
package converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.heytap.cloud.storage.db.bean.AtlasUserRes

/** Stores an atlas's owner as JSON text. */
class UserResConverter {
    @TypeConverter
    fun fromUserRes(user: AtlasUserRes?): String? = user?.let { Gson().toJson(it) }

    @TypeConverter
    fun toUserRes(text: String?): AtlasUserRes? = text?.let { Gson().fromJson(it, AtlasUserRes::class.java) }
}
