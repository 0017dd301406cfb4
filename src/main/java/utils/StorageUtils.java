package utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * The app's own external files directory, or its internal files directory when no external
     * storage is mounted.
     */
    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
