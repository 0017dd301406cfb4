package com.heytap.cloudkit.libsync.metadata;

import java.io.File;

/**
 * The business side's access to its own metadata database, which the SDK reports to the server
 * when the server asks for it.
 */
public interface IGetBizMetaDataDbAgent {

    /**
     * @return the database file of the module's metadata in the zone, or null when there is none
     */
    File getBizMetaDataDb(String module, String zone);
}
