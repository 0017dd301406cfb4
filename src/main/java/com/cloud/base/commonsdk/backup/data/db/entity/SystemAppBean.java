/*
 * Room entity for the system_app table that adds plugin id, sort order, result and an optional
 * cache path to the file metadata it inherits. The PluginInfo constructor fills in a new entry:
 * the module is "full_backup", the given module becomes the sub-module, the plugin's unique id is
 * used as both plugin id and item id, and the media type is derived from that id. File path and
 * MD5 start as empty strings.
 */
package com.cloud.base.commonsdk.backup.data.db.entity;

import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.oplus.brengine.common.PluginInfo;

@Entity(tableName = "system_app")
@TypeConverters({BackupRestoreCodeConvert.class})
public class SystemAppBean extends FileMetaBean {

    protected String pluginId;

    protected int sort;

    protected int result;

    public static final String SMS_ID = "2";

    public static final String MMS_ID = "4";

    // May be null; callers must check it before use.
    @Nullable
    protected String cachePath;

    public SystemAppBean() {
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    // Maps "2" to 2 and "4" to 4, and any other id to 0. A null id makes the string switch throw
    // NullPointerException.
    private int transformTypeById(String uniqueId) {
        switch (uniqueId) {
            case SMS_ID:
                return 2;
            case MMS_ID:
                return 4;
            default:
                return 0;
        }
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    @Nullable
    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(@Nullable String cachePath) {
        this.cachePath = cachePath;
    }

    // Room may only use the no-argument constructor, so this one is meant for building entries in
    // code from a PluginInfo.
    public SystemAppBean(PluginInfo pluginInfo, String module) {
        setModuleName("full_backup");
        setSubModule(module);
        setPluginId(pluginInfo.getUniqueId());
        setItemId(pluginInfo.getUniqueId());
        setFileMediaType(transformTypeById(pluginInfo.getUniqueId()));
        setFilePath("");
        setFileMD5("");
    }
}
