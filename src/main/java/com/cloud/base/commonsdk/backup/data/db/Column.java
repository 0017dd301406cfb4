/*
 * Lists the column names used by the backup database code as string constants; as interface fields
 * they are implicitly public, static and final, so other classes can use them directly.
 */
package com.cloud.base.commonsdk.backup.data.db;

public interface Column {

    String ITEM_ID = "itemId";
    String URI = "uri";
    String FILE_ID = "fileId";
    String FILE_PATH = "filePath";
    String GLOBAL_ID = "globalId";
    String FILE_MD5 = "fileMD5";
    String FILE_SIZE = "fileSize";
    String MEDIA_TYPE = "mediaType";
    String MODULE_NAME = "moduleName";
    String FILE_MEDIATYPE = "fileMediaType";
    String MODIFY_TIME = "modifyTime";
    String IS_THUMB = "isThumb";
    String SYNC_STATUS = "syncStatus";
    String FILE_STATUS = "fileStatus";
    String META_DATA = "metaData";
    String PACKAGE_ID = "packageId";
    String ROUNTESN = "routeSN";
    String FAIL_COUNT = "failCount";
    String FAIL_TIME = "failTime";
    String EXTRAINFO = "extraInfo";
    String SPACE_ID = "space_id";
}
