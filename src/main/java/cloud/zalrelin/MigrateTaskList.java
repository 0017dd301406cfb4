/*
 * Lists the migration tasks in the order they run, along with shared constants: the task bit
 * values, the state file name, and the gallery database file names.
 */
package cloud.zalrelin;

import java.util.ArrayList;

import app.proxy.DeviceStateProxy;

class MigrateTaskList {
    /**
     * Task types are single bits so they combine in one MigrateState int.
     */
    static final int TYPE_DEVICE_ID = 0x01;
    static final int TYPE_GALLERY_DATA = 0X04;
    
    static final String stateFileName = DeviceStateProxy.IntentKeyNames.getStateFileName();
    static final String GALLERY_DATABASE_NAME = "ocloud_gallery.db";
    /**
     * Companion names add a suffix, giving "ocloud_gallery.db-shm" and "ocloud_gallery.db-wal".
     */
    static final String GALLERY_SHM_DATABASE_NAME = GALLERY_DATABASE_NAME + "-shm";
    static final String GALLERY_WAL_DATABASE_NAME = GALLERY_DATABASE_NAME + "-wal";

    static ArrayList<MigrateTask> createTasks(SdkMigrateUtil utils) {
        ArrayList<MigrateTask> tasks = new ArrayList<>();
        tasks.add(new DeviceIdMigrate(utils));
        tasks.add(new SyncSpMigrate(utils));
        tasks.add(new GalleryMigrate(utils));
        return tasks;
    }
}
