/*
 * Keeps one process-wide Room database over the AuthCode table, stored in the file
 * authentication.db, and hands out its access object through authCodeDao.
 */
package com.heytap.shield.authcode.dao;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.heytap.cloud.pure.thirdapp.AppDataFileListResult;
import jo.AuthCode;

@Database(entities = {AuthCode.class}, exportSchema = false, version = 1)
public abstract class AuthenticationDb extends RoomDatabase {
    private static volatile AuthenticationDb instance;

    public abstract AppDataFileListResult authCodeDao();

    public static AuthenticationDb getDatabase(Context context) {
        if (instance == null) {
            synchronized (AuthenticationDb.class) {
                // Double-checked locking: the volatile field lets later calls skip the lock, and
                // this second check stops two threads that both saw null from each building a
                // database.
                if (instance == null) {
                    // The application context is used so the singleton never holds on to a
                    // caller's activity; main-thread queries are allowed, so callers may query
                    // without a background thread.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AuthenticationDb.class, "authentication.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
