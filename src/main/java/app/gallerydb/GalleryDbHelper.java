package app.gallerydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The older gallery sync database (ocloud_gallery.db), read once by the migration of its switch
 * states; its global_status table keeps one status per switch type.
 */
public class GalleryDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ocloud_gallery.db";
    private static final int DB_VERSION = 1;

    public GalleryDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS global_status (_type TEXT PRIMARY KEY, _status INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
