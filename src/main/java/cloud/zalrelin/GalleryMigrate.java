/*
 * Copies the gallery database and its WAL and SHM companions from the SDK side into this app's
 * database directory, then starts a cloud sync. readData relies on copyDatabase, which returns
 * null when there is no source and otherwise returns the target, deleted if the copy failed.
 * writeData finds the sync provider through the router, and returns false if it is missing, so the
 * write is retried.
 */
package cloud.zalrelin;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import utils.CloudLog;
import com.heytap.android.orouter.launcher.ORouter;
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GalleryMigrate extends BaseMigrate {
    private static final String TAG = "GalleryMigrate";
    private static final String GALLERY_SP_KEY = "gallery_db";

    public GalleryMigrate(SdkMigrateUtil utils) {
        super(utils);
    }

    @Override
    public int getType() {
        return MigrateTaskList.TYPE_GALLERY_DATA;
    }

    @Override
    protected String getMigrateKey() {
        return GALLERY_SP_KEY;
    }

    /**
     * Copies the named SDK-side file into this app's database directory under the same name.
     * Returns null when the source is missing or has no URI. Otherwise it returns the target File,
     * which is removed when the copy fails or stops partway, so callers check exists and length.
     */
    private File copyDatabase(Context context, String fileName) {
        if (!isFileExist(fileName)) {
            CloudLog.debug(TAG, "copyFile() File is not exist.");
            return null;
        }

        Uri sourceUri = getFileUri(fileName);
        CloudLog.debug(TAG, "copyFile() sourceUri: " + sourceUri);

        if (sourceUri == null) {
            CloudLog.info(TAG, "copyFile() Uri is null.");
            return null;
        }

        File cloneFile = context.getDatabasePath(fileName);
        CloudLog.info(TAG, "copyFile() cloneFile: " + cloneFile);
        if (cloneFile != null) {
            ParcelFileDescriptor pfd = null;
            FileInputStream iStream = null;
            boolean copied = false;
            
            // The output is opened first, creating or truncating the target. A failure to open the
            // source still leaves a file, which the !copied step deletes. The output stream is
            // closed before catch and finally run.
            try (FileOutputStream oStream = new FileOutputStream(cloneFile)) {
                pfd = context.getContentResolver().openFileDescriptor(sourceUri, "r");
                // A null descriptor leaves copied false, so the target is removed.
                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    iStream = new FileInputStream(fd);
                    // Copies in 1024-byte chunks until read returns -1.
                    byte[] buffer = new byte[1024];
                    int size;
                    while ((size = iStream.read(buffer)) != -1) {
                        //writing the buffer to output stream
                        oStream.write(buffer, 0, size);
                    }
                    // Set only after the loop reaches end of stream; a throw mid-copy skips it and
                    // the catch resets it.
                    copied = true;
                }
            } catch(Exception e) {
                copied = false;
                CloudLog.warn(TAG, "copyFile() e: " + e);
            } finally {
                // Closes the input stream and descriptor, which try-with-resources does not cover.
                closeQuietly(pfd, iStream);
            }
            if (!copied) {
                cloneFile.delete();
            }
            
            CloudLog.info(TAG, "copyFile() end" + " exists: " + cloneFile.exists() + ", size = " + cloneFile.length());
        } else {
            CloudLog.warn(TAG, "copyFile() getDatabasePath failed.");
        }

        // The File is returned even after deletion, so exists() tells callers whether the copy
        // survived.
        return cloneFile;
    }

    @Override
    protected void onMigrateStart() {
        CloudLog.info(TAG, "onMigrateStart()");
    }

    @Override
    protected void onMigrateEnd() {
        CloudLog.info(TAG, "onMigrateEnd()");
    }

    @Override
    protected boolean readData(Context context) {
        try {
            // WAL and SHM companions are copied only after the main database copy is non-empty.
            // Each source is deleted after its copy succeeds; the main source is deleted last.
            File file = copyDatabase(context, MigrateTaskList.GALLERY_DATABASE_NAME);
            // Null means no main database on the SDK side, and the read is treated as done with
            // nothing copied.
            if (file != null) {
                // A missing or zero-length copy leaves the source in place and returns false so
                // the read is tried again.
                if (file.exists() && file.length() > 0) {
                    CloudLog.debug(TAG, "readData() dbFile: " + file.length());

                    file = copyDatabase(context, MigrateTaskList.GALLERY_WAL_DATABASE_NAME);
                    // Null means no WAL source and it is skipped. A File that no longer exists
                    // means the copy failed, so false is returned and every source stays for the
                    // next run.
                    if (file != null) {
                        if (!file.exists()) {
                            return false;
                        }
                        deleteFile(MigrateTaskList.GALLERY_WAL_DATABASE_NAME);
                        CloudLog.debug(TAG, "readData() walFile: " + file.length());
                    }

                    // Same rule for the SHM file; an empty WAL or SHM copy is accepted, unlike the
                    // main file.
                    file = copyDatabase(context, MigrateTaskList.GALLERY_SHM_DATABASE_NAME);
                    if (file != null) {
                        if (!file.exists()) {
                            return false;
                        }
                        deleteFile(MigrateTaskList.GALLERY_SHM_DATABASE_NAME);
                        CloudLog.debug(TAG, "readData() shmFile: " + file.length());
                    }
                    deleteFile(MigrateTaskList.GALLERY_DATABASE_NAME);
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            CloudLog.info(TAG, "readData() e: " + e);
            return false;
        }

        return true;
    }

    @Override
    protected boolean writeData(Context context) {
        try {
            // The router lookup may give null; that returns false and leaves the write bit clear.
            CloudSyncCoreProvider provider = ORouter.getInstance().navigation(CloudSyncCoreProvider.class);
            if (provider != null) {
                CloudLog.debug(TAG, "navigation  gallerySyncStateMigrate .");
                provider.startSync(context);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Closes the stream before its descriptor. IOExceptions are printed and not rethrown, so
     * cleanup never hides the copy result.
     */
    private void closeQuietly(ParcelFileDescriptor pfd, FileInputStream iStream) {
        if (iStream != null) {
            try {
                iStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }
}
