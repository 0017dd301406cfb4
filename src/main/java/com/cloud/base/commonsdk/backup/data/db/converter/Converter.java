package com.cloud.base.commonsdk.backup.data.db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Room type converter of the backup databases: string lists are stored as JSON text.
 */
public class Converter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public String list2String(List<String> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public List<String> string2List(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return GSON.fromJson(value, new TypeToken<List<String>>() {
        }.getType());
    }
}
